/*
 * Joins InputSource and OutputSource, so one object can both read and write.
 */
package unnamed;

public interface DuplexStream extends InputSource, OutputSource {

}
