package unnamed;

/**
 * Desktop: the screen that stays under the others.
 */
public class fl extends gb
{
    public fl()
    {
        super(10);
    }
}
