package unnamed;

/**
 * Drag and drop area: a widget that the game moves things onto.
 */
public class fo extends go
{
    public fo()
    {
        super(31);
    }
}
