package unnamed;

import java.io.DataInputStream;

/** A markup text resource (".cxml"): int length, then the bytes, kept for their reader (as BxmlModel). */
public class XmlModel extends BxmlModel {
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
    public int getTypeId() {
        return 1129860428;
    }
}
