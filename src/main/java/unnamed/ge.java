package unnamed;

/**
 * Scroll bar: shows where a list stands.
 */
public class ge extends go
{
    public ge()
    {
        super(20);
    }
}
