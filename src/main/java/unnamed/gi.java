/*
 * Runs a tab folder: a horizontal, auto-scrolling row of tab buttons plus a separate container of
 * tab pages, with one selected page, or none, shown and the page it replaces hidden. Adding a gj
 * puts its button in the row and its page in the container. Selection goes through setSelectedTab,
 * which the gk buttons call from activate; cycleTab walks the button row as a ring and activates
 * the next enabled button. Keys go to the selected page's own focus controller unless they match
 * the previous or next key.
 */
package unnamed;

public class gi extends fs
{
    private final go tabContainer;

    private final gf buttonsContainer;

    private int previousKey;

    private int nextKey;

    /**
     * The tab whose page is shown; while it is null, handleKey consumes nothing and the overflow
     * tab, if set, is shown instead of the button row.
     */
    private gj selectedTab;

    private gj overflowTab;

    public gi()
    {
        this(25);
    }

    private gi(int type)
    {
        super(25);
        // Both containers are added with super.addChild because this class's addChild adds nothing
        // that is not a gj; the button row is added first.
        buttonsContainer = new gf("tabfolderbuttonscontainer", false);
        buttonsContainer.setHorizontal(true);
        buttonsContainer.setFocusable(false);
        buttonsContainer.setAutoScroll(true);
        super.addChild(buttonsContainer);
        super.addChild(tabContainer = new TabContainer(this, "tabfoldercontainer"));
    }

    static gj getSelectedTab(gi foldertab)
    {
        return foldertab.selectedTab;
    }

    @Override
    public final Object getProperty(String key)
    {
        return super.getProperty(key);
    }

    public final void setSelectedTab(gj newtab)
    {
        // Only a tab already in this folder's page container, or null to clear the selection, is
        // accepted; any other tab leaves the selection unchanged.
        if(newtab != null && newtab.parent != tabContainer)
        {
            return;
        }
        if(selectedTab != null)
        {
            // The old tab is unchecked, which runs its deselect action (see gj.setSelected), and
            // its page hidden before the new one is shown.
            selectedTab.setSelected(false, false);
            selectedTab.setVisible(false);
        }
        if((selectedTab = newtab) != null)
        {
            newtab.setSelected(true, false);
            newtab.setVisible(true);
            buttonsContainer.scrollTo(newtab.getCloseButton(), false);
        }
        // With an overflow tab set, it and the button row swap: the row shows only while a tab is
        // selected, the overflow tab only while none is.
        if(overflowTab != null)
        {
            overflowTab.setVisible(selectedTab == null);
            buttonsContainer.setVisible(selectedTab != null);
        }
    }

    /** Changes to the next enabled tab (its button's action runs). */
    public final void toggle()
    {
        cycleTab(true, false);
    }

    protected final void cycleTab(boolean next, boolean canDeselect)
    {
        final gf container = buttonsContainer;
        // The walk starts at the selected tab's button or, with nothing selected, at the first
        // button going forward or the last going back; that start is also the stop mark, so with
        // buttons A, B, C and nothing selected a forward walk tries B, then C, and ends on
        // reaching A.
        go current = selectedTab == null ? (next ? container.getContent().getFirstChild() : container.getContent().getLastChild()) : selectedTab.getCloseButton();
        go last = current;
        // walk the tab buttons as a ring until an enabled one is found
        while(current != null)
        {
            current = next ? current.nextSibling : current.previousSibling;
            current = current == null ? (next ? container.getContent().getFirstChild() : container.getContent().getLastChild()) : current;
            if(current == null)
            {
                // A null here means the row is empty; continue then leaves the loop, since the
                // while test sees null.
                continue;
            }
            // Back at the start: every other button was tried and none was enabled.
            if(current == last)
            {
                break;
            }
            // Activating a gk selects its tab through setSelectedTab, so the walk ends there.
            if(((fj) current).isSelectable())
            {
                current.activate();
                return;
            }
        }
        // Reached only when no other enabled button exists; toggle passes false, which keeps the
        // current tab.
        if(canDeselect)
        {
            setSelectedTab(null);
        }
    }

    @Override
    public final boolean handleKey(byte type, int key)
    {
        boolean consumed = true;
        if(selectedTab != null)
        {
            // For key types 10 and 12 the previous and next keys cycle tabs without deselecting
            // and are always consumed; every other key goes to the selected page's focus
            // controller, whose answer is returned.
            if(type == 10 || type == 12)
            {
                if(key == previousKey)
                {
                    cycleTab(false, false);
                    return consumed;
                }
                if(key == nextKey)
                {
                    cycleTab(true, false);
                    return consumed;
                }
            }
            consumed = selectedTab.getFocusController().dispatchKey(type, key);
        }
        else
        {
            consumed = false;
        }
        return consumed;
    }

    @Override
    protected final void onChildChanged(go child, boolean isAttaching)
    {
        if(isAttaching)
        {
            onSelectedChild(child);
        }
        else
        {
            onFocusChanged(child);
        }
    }

    @Override
    protected final void onAttached(go child)
    {
        final FocusController fc = getFocusController();
        if(fc != null)
        {
            fc.register(this);
        }
    }

    @Override
    public final go addChild(go child)
    {
        // Children that are not gj are ignored and the folder is still returned, as it is for a
        // tab already in this folder, so a repeated add does not put a second copy of its button
        // in the row.
        if(child instanceof gj)
        {
            final gj newtab = (gj) child;
            if(newtab == null || newtab.parent == tabContainer)
            {
                return this;
            }
            buttonsContainer.addChild(newtab.getCloseButton());
            tabContainer.addChild(newtab);
            // A tab is selected when it is the first one or its button is already checked, but
            // only if its button is enabled; otherwise its page starts hidden.
            if(selectedTab == null || newtab.isSelected())
            {
                if(newtab.isEnabled())
                {
                    setSelectedTab(newtab);
                }
                else
                {
                    newtab.setVisible(false);
                }
            }
            else
            {
                newtab.setVisible(false);
            }
        }
        return this;
    }

    @Override
    public final boolean allowsScroll()
    {
        return false;
    }

    @Override
    public final void destroy()
    {
        if(overflowTab != null)
        {
            overflowTab.detach();
        }
        super.destroy();
    }

    @Override
    public final void reset()
    {
        // Empties the page container, puts the overflow tab back, then clears the selection, which
        // runs the old tab's deselect action and leaves the overflow tab showing and the button
        // row hidden.
        tabContainer.reset();
        if(overflowTab != null)
        {
            tabContainer.addChild(overflowTab);
            overflowTab.setVisible(selectedTab == null);
            buttonsContainer.setVisible(selectedTab != null);
        }
        setSelectedTab(null);
    }
}
