/*
 * Integer source read one value at a time; hasMore tells whether another read is available, and
 * read may fail with ImageException.
 */
package unnamed;

public interface ImageSource
{
    int read() throws ImageException;
    boolean hasMore();
}
