/*
 * Reads a text widget's fields from a binary stream in three forms, each reading its own fields
 * before the parent's, and copies a text widget with its text carried over.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class gl extends fg
{

    public gl()
    {
        this(1);
    }

    public gl(int type)
    {
        super(type);
    }

    @Override
    public void readState(DataInputStream infile) throws IOException
    {
        // The target id is present in the stream only when the flag before it is true.
        hasTarget = infile.readBoolean();
        if(hasTarget)
        {
            targetId = infile.readShort();
        }
        super.readState(infile);
    }

    @Override
    public void readExtras(DataInputStream infile) throws IOException
    {
        // Only a plain text item, type id 1, reads a template id here; gn, type id 2, reads its
        // own before calling this.
        if(typeId == 1)
        {
            go template = DialogManager.findById(infile.readShort());
            if(template != null)
            {
                template.copyInto(this);
            }
        }
        if(infile.readBoolean())
        {
            setText(infile.readUTF());
        }
        super.readExtras(infile);
    }

    @Override
    public void readLinks(DataInputStream infile) throws IOException
    {
        go template = DialogManager.findById(infile.readShort());
        if(template != null)
        {
            template.copyInto(this);
        }
        super.readLinks(infile);
    }

    @Override
    public go copyInto(go e)
    {
        gl copy = (gl) e;
        // With no target a new gl of the same type id is made, so the copy keeps this item's type.
        if(copy == null)
            copy = new gl(typeId);
        super.copyInto(copy);
        copy.text = text;
        return copy;
    }

}
