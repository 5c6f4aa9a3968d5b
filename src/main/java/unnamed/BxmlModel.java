package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A screen markup resource (".bxml"): int length, then the bytes, kept for their reader. */
public class BxmlModel extends Picture {
    public byte[] data;

    public BxmlModel() {
    }

    public BxmlModel(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        data = b;
    }

    @Override
    public int getTypeId() {
        return 1113083212;
    }
}
