package unnamed;

import com.ea.product.MainMIDlet;

/**
 * An item's description box: a popup with the item's name, its description (markup text) and a
 * close button, bound to the record of the role that owns the item.
 */
public class ItemDialog extends fy
{
    public ItemDialog(String name, String description, Equipment item)
    {
        setSize(MainFrame.instance.getWidth() * 3 / 4, MainFrame.instance.getHeight() * 2 / 3);
        fr title = new fr();
        title.setBounds(8, 4, width - 16, 24);
        title.setText(name);
        addChild(title);
        gm text = new gm();
        text.setBounds(8, 30, width - 16, height - 70);
        text.setText(description);
        addChild(text);
        fi close = new fi();
        close.setBounds((width - 100) / 2, height - 36, 100, 30);
        close.addChild(new fr());
        close.setText(DialogManager.getText("close_box"));
        close.setAction("!back");
        addChild(close);
    }

    /** The role whose item this is. */
    public void setOwner(GameState role)
    {
        setData(role);
    }

    /** Shows the box over the screens; on top of another box it takes that one's place. */
    public void open(boolean replace)
    {
        go top = DialogManager.getCurrent();
        if(replace && top instanceof ItemDialog)
        {
            top.close();
        }
        MainMIDlet.showScreen(this);
    }
}
