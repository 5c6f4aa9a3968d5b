/*
 * Holds one tab page of a gi folder together with its gk button: the button's checked state is the
 * tab's selected state and its selectability is the tab's enabled state. The page has its own
 * focus controller, to which the folder passes keys, and it records its folder when attached so
 * the button can select it.
 */
package unnamed;

public class gj extends go
{

    private String selectAction;

    private String deselectAction;

    private final gk closeButton;

    private final FocusController focusController;

    private gi folder;

    public gj()
    {
        this(23);
    }

    private gj(int type)
    {
        super(23);
        closeButton = new gk(this);
        focusController = new FocusController(this, false);
    }

    static gi getFolder(gj tabitem)
    {
        return tabitem.folder;
    }

    protected final void setSelected(boolean val, boolean val2)
    {
        // Actions run only when the checked state actually changes, so selecting an already
        // selected tab runs nothing.
        if(val != closeButton.isChecked())
        {
            closeButton.setChecked(val);
            if(val && selectAction != null)
            {
                DialogManager.runAction(DialogManager.createAction(selectAction, this));
            }
            else if(!val && deselectAction != null)
            {
                DialogManager.runAction(DialogManager.createAction(deselectAction, this));
            }
        }
    }

    @Override
    protected final void onAttached(go other)
    {
        if(other.parent instanceof gi)
        {
            folder = (gi) other.parent;
        }
    }

    @Override
    public final void layoutContent()
    {
        super.layoutContent();
        go fc = focusController.getFocused();
        // Focus is reset when nothing in the page is focused or the focused item is no longer
        // shown.
        if(fc == null || fc != null && !fc.isShown())
        {
            focusController.resetFocus();
        }
    }

    @Override
    protected final void onDetached(go other)
    {
        if(closeButton != null)
        {
            closeButton.detach();
        }
        // With folder cleared, the button's activate selects nothing once the tab has left its
        // folder.
        folder = null;
    }

    public final gk getCloseButton()
    {
        return closeButton;
    }

    public final boolean isEnabled()
    {
        return closeButton.isSelectable();
    }

    public final boolean isSelected()
    {
        return closeButton.isChecked();
    }

    @Override
    public final FocusController getFocusController()
    {
        return focusController;
    }
}
