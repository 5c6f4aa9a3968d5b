package unnamed;

/**
 * Radio button: a check box that, when checked, unchecks the other radio buttons of its group
 * (its parent). A "value" names its page (a tab's page in the same screen): checked, it shows
 * that page and hides the pages of the others.
 */
public class fz extends fj
{
    public fz()
    {
        super(27);
    }

    @Override
    public boolean activate()
    {
        if(!isSelectable())
        {
            return false;
        }
        for(go c = parent == null ? null : parent.getFirstChild(); c != null; c = c.nextSibling)
        {
            if(c instanceof fz)
            {
                ((fz) c).setChecked(false);
                ((fz) c).showPage(false);
            }
        }
        showPage(true);
        return super.activate();
    }

    private void showPage(boolean show)
    {
        go screen = this;
        while(screen.parent != null)
        {
            screen = screen.parent;
        }
        go page = getProperty("value") == null ? null : screen.findChild((String) getProperty("value"));
        if(page != null)
        {
            page.setVisible(show);
        }
    }
}
