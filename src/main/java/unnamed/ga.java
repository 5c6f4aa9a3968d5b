package unnamed;

/**
 * Radio group: holds radio buttons, of which one is checked.
 */
public class ga extends go
{
    public ga()
    {
        super(28);
    }
}
