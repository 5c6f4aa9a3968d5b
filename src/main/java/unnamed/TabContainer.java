package unnamed;

/**
 * The page area of a tab folder: the folder's tab pages, each filling it.
 */
public class TabContainer extends go
{
    private final gi folder;

    public TabContainer(gi folder, String key)
    {
        super(0);
        this.folder = folder;
        id = key;
    }

    @Override
    public void layoutContent()
    {
        for(go c = getFirstChild(); c != null; c = c.nextSibling)
        {
            c.setBounds(0, 0, width, height);
        }
        super.layoutContent();
    }
}
