/*
 * Acts as a tab's button in a gi row: activating it selects its owning gj in that tab's folder,
 * and it never takes focus.
 */
package unnamed;

public class gk extends fj
{
    private final gj owner;

    public gk(gj item)
    {
        super(24);
        owner = item;
    }

    @Override
    public final boolean isFocusable()
    {
        return false;
    }

    @Override
    public final boolean activate()
    {
        final gi parent = gj.getFolder(owner);
        if(parent != null)
        {
            parent.setSelectedTab(owner);
        }
        return true;
    }
}
