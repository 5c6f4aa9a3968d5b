package unnamed;

import java.io.DataInputStream;

/** A pattern resource (".patn"): int length, then the bytes, kept for their reader (as BxmlModel). */
public class PatternModel extends BxmlModel {
    private PatternModel() {
    }

    public PatternModel(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    public static Picture fromFile(String path) {
        PatternModel model = new PatternModel();
        model.name = path;
        return model;
    }

    @Override
    public int getTypeId() {
        return 1346458702;
    }
}
