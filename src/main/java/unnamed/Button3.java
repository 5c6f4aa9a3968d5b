package unnamed;

/**
 * A soft-key action of a scene: its label, its kind (1 screen, 2 back, 3 cancel, 4 ok, 8 item)
 * and its priority, lower first.
 */
public class Button3
{
    private final String label;
    private final int type;
    private final int priority;

    public Button3(String label, int type, int priority)
    {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getPriority()
    {
        return this.priority;
    }
}
