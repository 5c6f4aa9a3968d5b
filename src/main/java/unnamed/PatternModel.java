package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A pattern resource (".patn"): int length, then the bytes, kept for their reader. */
public class PatternModel extends Picture {
    public byte[] data;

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
    protected void load(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        data = b;
    }

    @Override
    public int getTypeId() {
        return 1346458702;
    }
}
