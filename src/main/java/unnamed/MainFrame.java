package unnamed;

import com.ea.engine.core.EaMIDlet;

/**
 * The game's canvas: it draws the open screens and popups of DialogManager, and hands them the
 * keys (as the game's key bits) and touches. It also keeps the paging of the list that the
 * server sends a page at a time: the current page (1 first) and the page count, and a "more"
 * row at the end of the list while a next page exists.
 */
public class MainFrame extends GameScene
{
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;
    public static final int KEY_FIRE = 16;
    public static final int KEY_SOFT1 = 32;
    public static final int KEY_SOFT2 = 64;
    public static final int KEY_STAR = 1048576;
    public static final int KEY_POUND = 2097152;

    public static final MainFrame instance = new MainFrame();

    public int currentPage = 1;

    public int pageCount = 1;

    /** The last row of a list that has a next page; choosing it asks for that page. */
    private final DataRecord moreItem = new DataRecord();

    private MainFrame()
    {
    }

    /** The MIDlet that shows this canvas. */
    public final BaseActivity getOwner()
    {
        return EaMIDlet.getInstance();
    }

    /**
     * The game's key bit of a MIDP key code ('0' to '9' are 1024 to 524288), or 0.
     */
    public static int toGameKey(int keyCode)
    {
        if(keyCode >= '0' && keyCode <= '9')
        {
            return 1024 << (keyCode - '0');
        }
        switch(keyCode)
        {
            case -1: return KEY_UP;
            case -2: return KEY_DOWN;
            case -3: return KEY_LEFT;
            case -4: return KEY_RIGHT;
            case -5: return KEY_FIRE;
            case -6: return KEY_SOFT1;
            case -7: return KEY_SOFT2;
            case '*': return KEY_STAR;
            case '#': return KEY_POUND;
            default: return 0;
        }
    }

    @Override
    protected void onStart(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        DialogManager.paint(g);
    }

    /** The right soft key closes the top popup when the screen does not take it. */
    @Override
    protected void onKeyDown(int keyCode)
    {
        int key = toGameKey(keyCode);
        if(!DialogManager.dispatchKey((byte) 10, key) && key == KEY_SOFT2 && !(DialogManager.getCurrent() instanceof gb))
        {
            DialogManager.post(new BackCommand("!back"));
        }
    }

    @Override
    protected void onPointerDown(int x, int y)
    {
        DialogManager.dispatchPointer((byte) 20, x, y);
    }

    @Override
    protected void onPointerMove(int x, int y)
    {
        DialogManager.dispatchPointer((byte) 22, x, y);
    }

    @Override
    protected void onPointerUp(int x, int y)
    {
        DialogManager.dispatchPointer((byte) 21, x, y);
    }

    // ---------------------------------------------------------------- paging

    /**
     * A page of a list arrived: the list is emptied for its rows, and the page widget shows
     * "page/pages".
     */
    public final void applyPage(go list, int page, int pages, go pageWidget)
    {
        currentPage = Math.max(1, page);
        pageCount = Math.max(1, pages);
        ((fs) list).clear();
        if(pageWidget != null)
        {
            pageWidget.setText(currentPage + "/" + pageCount);
        }
    }

    /** Ends the rows of a page: a "more" row follows while a next page exists. */
    public final void updateMoreItem(go list)
    {
        if(hasNextPage())
        {
            moreItem.put("left", DialogManager.getText("more"));
            ((fs) list).addItem(moreItem);
        }
    }

    /** True for the "more" row, whose choice asks for the next page. */
    public final boolean isCurrentPanel(Object record)
    {
        return record == moreItem;
    }

    public final boolean hasNextPage()
    {
        return currentPage < pageCount;
    }

    public final boolean hasPrevPage()
    {
        return currentPage > 1;
    }

    public final boolean hasManyPages()
    {
        return pageCount > 1;
    }

    public final int getPageCount()
    {
        return pageCount;
    }

    /** The page to ask the server for. */
    public final int getPageOffset()
    {
        return currentPage;
    }

    /** Goes to the next page (the last stays) and gives the page to ask for. */
    public final int nextPage()
    {
        currentPage = Math.min(currentPage + 1, pageCount);
        return getPageOffset();
    }

    public final int prevPage()
    {
        currentPage = Math.max(currentPage - 1, 1);
        return getPageOffset();
    }

    public final boolean isValidPage(int page)
    {
        return page >= 1 && page <= pageCount;
    }

    /**
     * Takes an amount (a number or its text) off a row's value: the row shows the rest, and goes
     * when nothing is left (or when the key is ""). False when the row went.
     */
    public final boolean decreaseCount(go list, DataRecord record, String key, Object amount)
    {
        int left = key.length() == 0 ? 0 : record.getInt(key) - Integer.parseInt(String.valueOf(amount));
        for(go item = list.getFirstChild(); item != null; item = item.nextSibling)
        {
            if(item.getData() == record)
            {
                if(left > 0)
                {
                    record.put(key, Integer.valueOf(left));
                    item.setData(record);
                    return true;
                }
                item.detach();
                return false;
            }
        }
        return left > 0;
    }

    /** The text without the word, as a title shows a list's name. */
    public static String removeText(String text, String word)
    {
        int at = text.indexOf(word);
        return at < 0 ? text : text.substring(0, at) + text.substring(at + word.length());
    }

    /** The text up to the last place of the word. */
    public static String truncateAtLast(String text, String word)
    {
        int at = text.lastIndexOf(word);
        return at < 0 ? text : text.substring(0, at);
    }

    /** A list is shown from its first page again. */
    public final void refreshList(go list)
    {
        ((fs) list).clear();
        resetState();
    }

    public final void resetState()
    {
        currentPage = 1;
        pageCount = 1;
    }

    /** Enables the widgets of the first ids and disables those of the second (null ids are skipped). */
    public static void setSwitchOnAlt(go screen, String[] enabled, String[] disabled)
    {
        for(int i = 0; enabled != null && i < enabled.length; i++)
        {
            go w = enabled[i] == null ? null : screen.findChild(enabled[i]);
            if(w != null)
            {
                w.setEnabled(true);
            }
        }
        for(int i = 0; disabled != null && i < disabled.length; i++)
        {
            go w = disabled[i] == null ? null : screen.findChild(disabled[i]);
            if(w != null)
            {
                w.setEnabled(false);
            }
        }
    }

    /** Shows the widgets of the first ids and hides those of the second (null ids are skipped). */
    public static void setCheckedFlags(go screen, String[] shown, String[] hidden)
    {
        for(int i = 0; shown != null && i < shown.length; i++)
        {
            go w = shown[i] == null ? null : screen.findChild(shown[i]);
            if(w != null)
            {
                w.setVisible(true);
            }
        }
        for(int i = 0; hidden != null && i < hidden.length; i++)
        {
            go w = hidden[i] == null ? null : screen.findChild(hidden[i]);
            if(w != null)
            {
                w.setVisible(false);
            }
        }
    }
}
