/*
 * Reads an image resource whose body is an int byte count followed by that many PNG bytes, which
 * go to setImage; fromFile builds a model from no stream, carrying only the path as its name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** An image resource (".cpng"), a Sprite: int length, then the PNG file. */
public class CompressedPngModel extends Sprite {
    private CompressedPngModel() {
    }

    public CompressedPngModel(DataInputStream stream, boolean embedded) {
        loadStream(stream, embedded);
    }

    public static Picture fromFile(String path) {
        CompressedPngModel model = new CompressedPngModel();
        model.name = path;
        return model;
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        // A negative count throws NegativeArraySizeException, and readFully throws EOFException
        // when the stream ends before count bytes.
        byte[] png = new byte[in.readInt()];
        in.readFully(png);
        setImage(png);
    }

    @Override
    public int getTypeId() {
        return 1129336391;
    }
}
