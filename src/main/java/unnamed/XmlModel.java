package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A markup text resource (".cxml"): int length, then the bytes, kept for their reader. */
public class XmlModel extends Picture {
    public byte[] data;

    private XmlModel() {
    }

    public XmlModel(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    public static Picture fromFile(String path) {
        XmlModel model = new XmlModel();
        model.name = path;
        return model;
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        data = b;
    }

    @Override
    public int getTypeId() {
        return 1129860428;
    }
}
