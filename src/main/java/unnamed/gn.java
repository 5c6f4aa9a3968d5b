/*
 * Runs a single-line text field whose text is edited on a separate screen: activate builds a
 * MenuPanel with an InputWidget, a title and validate and cancel buttons and switches to it, and
 * onCommand copies validated text back and returns to the main screen. setText applies the input
 * flags, capping numeric values at maxLength, cutting plain text to maxLength characters and
 * showing masked text as stars. In numeric mode the listed keys and the left key edit the text in
 * place without the editor. The field also runs as a worker task: focus schedules it, and execute
 * waits two seconds after lastEditTime before turning caretBlink on.
 */
package unnamed;

import com.ea.engine.core.KeyMap;
import java.io.DataInputStream;
import java.io.IOException;

public class gn extends gl
        implements Task, ClickListener
{

    private final Button3 validateButton;

    private final Button3 cancelButton;

    private String onChangeAction;

    private String dialogHeader;

    private String dialogTitle;

    /**
     * Time of the last focus, from currentTimeMillis; 0 means the caret timer is stopped.
     */
    private long lastEditTime;

    /**
     * Drawn over the field while caretBlink is on; onFocusChanged starts the timer only when this
     * is set.
     */
    private gl caretItem;

    private boolean caretBlink;

    /**
     * In plain mode the most characters kept; in numeric mode the largest value allowed.
     */
    private int maxLength;

    private MenuPanel editorTask;

    private int inputFlags;

    /**
     * -1 means unset, and activate then gives the editor inputFlags instead.
     */
    private int inputMode = -1;

    private boolean acceptsKeys;

    public gn()
    {
        this(2);
    }

    private gn(int id)
    {
        super(id);
        dialogHeader = null;
        maxLength = 1000;
        inputFlags = 0;
        acceptsKeys = true;
        // Both editor buttons are built once and reused by every activate; onCommand tells them
        // apart by identity.
        validateButton = new Button3(DialogManager.getText("VALIDATE"), 4, 1);
        cancelButton = new Button3(DialogManager.getText("CANCEL"), 2, 0);
    }

    private void cancelTimer()
    {
        // The task stays scheduled; clearing lastEditTime makes its next execute return true, and
        // caretBlink off stops the caret item being drawn.
        if(WorkerThread.mainWorker.containsTask(this))
        {
            lastEditTime = 0L;
            caretBlink = false;
        }
    }

    @Override
    protected final void onFocusChanged(go uiscreen)
    {
        super.onFocusChanged(uiscreen);
        if(uiscreen == this && caretItem != null)
        {
            // Focus while the timer runs only restarts the two-second wait; the task is scheduled
            // again only when the timer was stopped.
            if(lastEditTime != 0L)
            {
                lastEditTime = System.currentTimeMillis();
            }
            else
            {
                lastEditTime = System.currentTimeMillis();
                WorkerThread.mainWorker.schedule(this, 0);
            }
        }
    }

    @Override
    public final void readState(DataInputStream infile) throws IOException
    {
        super.readState(infile);
    }

    public final void onCommand(Button3 button)
    {
        if(button == validateButton)
        {
            // The editor's first item is the InputWidget that activate added.
            String s = ((InputWidget) editorTask.getItem(0)).getText();
            cancelTimer();
            // onChange runs only when the edited text differs from the current one, compared
            // before setText caps or cuts it.
            boolean textChanged = s != null && !s.equals(getText());
            setText(s);
            if(textChanged && onChangeAction != null)
            {
                DialogManager.runAction(DialogManager.createAction(onChangeAction, this));
            }
        }
        // Either button returns to the main screen, so cancel leaves the text unchanged.
        SceneManager.attach(DialogManager.getMainScreen().getOwner()).changeScene((Scene) DialogManager.getMainScreen());
    }

    @Override
    protected final void paint(Graphics g)
    {
        // The caret bar shows while focused and while (loopCount >> 3) & 1 is 1, that is on for
        // eight worker loops and off for the next eight, e.g. loops 8 to 15 on and 16 to 23 off.
        super.paint(g);
        // blinking caret after the text while focused
        if(hasFocus() && (WorkerThread.mainWorker.loopCount >> 3 & 1) == 1)
        {
            fr c = getLabel();
            g.setValue(c.textColor);
            g.setColor(0);
            int x = c.x + c.offsetX;
            // The bar stands just after the text's measured width and is as tall as the font's
            // default height.
            x += c.getFont().measureText(text != null ? text : "");
            int y = c.y + c.offsetY;
            g.fillRect(x, y, 1, c.getFont().getDefaultHeight());
        }
        if(caretItem != null && caretBlink)
        {
            caretItem.draw(g);
        }
    }

    @Override
    public final boolean handleKey(byte keyType, int key)
    {
        boolean consumed = false;
        if(isSelectable() && keyType == 10)
        {
            if((inputFlags & 2) == 2)
            {
                // c - 48 turns the mapped character into its digit value. A text of "0" or null is
                // replaced, not extended, so "0" then 5 gives "5"; setText caps the result, so
                // with maxLength 100, "99" then 9 gives "999", stored as "100".
                if(key == 1024 || key == 2048 || key == 4096 || key == 8192 || key == 16384 || key == 32768 || key == 65536 || key == 131072 || key == 262144 || key == 524288)
                {
                    int c = KeyMap.keyToChar(key);
                    setText((new StringBuffer()).append(!"0".equals(text) && text != null ? text : "").append(String.valueOf(c - 48)).toString());
                    if(onChangeAction != null)
                    {
                        DialogManager.runAction(DialogManager.createAction(onChangeAction, this));
                    }
                    consumed = true;
                    return consumed;
                }
                if(key == MainFrame.KEY_LEFT)
                {
                    // Removes the last character; a one-character or null text becomes "0", so
                    // "57" gives "5" and then "0".
                    setText(text != null && text.length() != 1 ? text.substring(0, text.length() - 1) : "0");
                    if(onChangeAction != null)
                    {
                        DialogManager.runAction(DialogManager.createAction(onChangeAction, this));
                    }
                    consumed = true;
                    return consumed;
                }
            }
            // Fire opens the editor only outside numeric mode. When acceptsKeys is set, the
            // listed keys open it in either mode.
            if((key == MainFrame.KEY_FIRE && (inputFlags & 2) != 2) || ((acceptsKeys) && (key == 1024 || key == 2048 || key == 4096 || key == 8192 || key == 16384 || key == 32768 || key == 65536 || key == 131072 || key == 262144 || key == 524288 || key == MainFrame.KEY_POUND || key == MainFrame.KEY_STAR || key == 512)))
            {
                consumed = activate();
            }
        }
        return consumed;
    }

    @Override
    public final boolean handleKeyEvent(byte eventType, int keyCode, int gameAction)
    {
        boolean consumed;
        // Event type 21 opens the editor in plain mode; in numeric mode it only runs onChange and
        // is consumed. Other events go to the parent.
        if(isSelectable() && eventType == 21)
        {
            if((inputFlags & 2) == 2)
            {
                if(onChangeAction != null)
                {
                    DialogManager.runAction(DialogManager.createAction(onChangeAction, this));
                }
                consumed = true;
            }
            else
            {
                consumed = activate();
            }
        }
        else
        {
            consumed = super.handleKeyEvent(eventType, keyCode, gameAction);
        }
        return consumed;
    }

    @Override
    public final boolean execute(int flags)
    {
        boolean done = true;
        // Returns false while under two seconds have passed since lastEditTime, and true once they
        // have, after turning the caret on, or when the timer is stopped.
        if(lastEditTime != 0L)
        {
            if(System.currentTimeMillis() - lastEditTime > 2000L)
            {
                caretBlink = true;
                repaint();
            }
            else
            {
                done = false;
            }
        }
        return done;
    }

    @Override
    public final void onFinished(int flags)
    {
    }

    @Override
    protected final void onSelectedChild(go child)
    {
        super.onSelectedChild(child);
        // Selecting a child stops the caret timer.
        cancelTimer();
    }

    @Override
    public final void readExtras(DataInputStream infile) throws IOException
    {
        // Stream order: template id, flags, max length, optional onChange action, header, title,
        // then gl's fields; gl reads no template id of its own here because this type id is 2, not
        // 1. Flags come before the length so setMaxLength caps by the new mode.
        go template = DialogManager.findById(infile.readShort());
        if(template != null)
        {
            template.copyInto(this);
        }
        inputFlags = infile.readInt();
        setMaxLength(infile.readInt());
        if(infile.readBoolean())
        {
            onChangeAction = infile.readUTF();
        }
        dialogHeader = infile.readUTF();
        dialogTitle = infile.readUTF();
        super.readExtras(infile);
    }

    @Override
    public final void readLinks(DataInputStream infile) throws IOException
    {
        // Flags come before the max length so setMaxLength treats the existing text by the new
        // mode.
        inputFlags = infile.readInt();
        setMaxLength(infile.readInt());
        if(infile.readBoolean())
        {
            setText(infile.readUTF());
        }
        super.readLinks(infile);
    }

    @Override
    public final go copyInto(go e)
    {
        gn copy = (gn) e;
        if(copy == null)
            copy = new gn(typeId);
        super.copyInto(copy);
        return copy;
    }

    public final void setMaxLength(int length)
    {
        // maxLength is at least 1. Numeric text, or text longer than the new length, is passed
        // through setText again so it is cut or capped.
        maxLength = Math.max(1, length);
        if(text != null && ((inputFlags & 2) == 2 || text.length() > length))
        {
            setText(text);
        }
    }

    @Override
    public final void setText(String text)
    {
        cancelTimer();
        if((inputFlags & 2) == 2)
        {
            if(text != null)
            {
                // In numeric mode an empty text counts as 0 and any other must parse as a long, or
                // Long.parseLong throws NumberFormatException out of this method; the value is
                // then capped, so with maxLength 50, "75" becomes "50".
                long v = 0;
                if("".equals(text))
                {
                    v = 0;
                }
                else
                {
                    v = Long.parseLong(text);
                }
                text = String.valueOf(Math.min(v, maxLength));
            }
        }
        else if(text != null)
        {
            // Plain text is cut to maxLength characters: "hello" with maxLength 3 becomes "hel".
            text = text.substring(0, Math.min(text.length(), maxLength));
        }
        // The mask below reads the field this.text after this call, not the parameter, and puts
        // the stars only on the label's display text.
        super.setText(text);

        // masked input shows one '*' per character
        if((inputFlags & 0x10000) == 0x10000 && this.text != null)
        {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < this.text.length(); i++)
            {
                sb.append('*');
            }
            fr c = getLabel();
            if(c != null)
            {
                c.setDisplayText(sb.toString());
            }
        }
    }

    /** The markup text form gives the binary form's flags and maximum length as attributes. */
    @Override
    public final void setAttribute(String key, String value)
    {
        // Values must be decimal integers, or Integer.parseInt throws; setting flags here does not
        // reapply them to the current text, whereas max does through setMaxLength.
        if("flags".equals(key))
        {
            inputFlags = Integer.parseInt(value);
        }
        else if("max".equals(key))
        {
            setMaxLength(Integer.parseInt(value));
        }
        else
        {
            super.setAttribute(key, value);
        }
    }

    /** The input flags: 2 numeric, 0x10000 masked. */
    /**
     * The kind of text the editor takes (CreateEditTextTask's codes; the callers' 6, a name, is
     * plain text), apart from the flags, whose bit 2 makes the field numeric.
     */
    public final void setInputMode(int mode)
    {
        inputMode = mode;
    }

    public final void setDialogHeader(String header)
    {
        dialogHeader = header;
    }

    public final void setDialogTitle(String title)
    {
        dialogTitle = title;
    }

    public final void setOnChange(String action)
    {
        onChangeAction = action;
    }

    @Override
    public final boolean activate()
    {
        editorTask = new MenuPanel("");
        // The third argument is the number of digits in maxLength in numeric mode, so 1000 gives
        // 4, and maxLength itself otherwise; the last is inputMode when set, else inputFlags.
        editorTask.addItem(new InputWidget(dialogHeader == null ? "" : dialogHeader, text == null ? "" : text, (inputFlags & 2) == 2 ? String.valueOf(maxLength).length() : maxLength, inputMode < 0 ? inputFlags : inputMode));
        editorTask.addTextItem(dialogTitle == null ? "" : dialogTitle);
        editorTask.addAction(validateButton);
        editorTask.addAction(cancelButton);
        editorTask.setLayer(this);
        SceneManager.attach(DialogManager.getMainScreen().getOwner()).changeScene(editorTask);
        return true;
    }

    @Override
    public final String getTaskName()
    {
        return (new StringBuffer()).append("TextFieldTask ").append(id).toString();
    }

    public final int getMaxLength()
    {
        return maxLength;
    }

}
