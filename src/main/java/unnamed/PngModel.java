package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** An image resource (".png"): a PNG file, drawn as one picture. */
public class PngModel extends Picture {
    protected Image image;

    protected PngModel() {
    }

    /**
     * Reads one PNG file from the stream, chunk by chunk up to IEND, so that what follows stays
     * unread. Its first four signature bytes may already have been read as the type tag.
     */
    public PngModel(DataInputStream stream) {
        super(stream, false);
    }

    public static Picture fromFile(String path) {
        PngModel model = new PngModel();
        model.name = path;
        return model;
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int first = in.readInt();
        out.writeInt(0x89504E47);
        out.writeInt(first == 0x89504E47 ? in.readInt() : first);
        int type;
        do {
            int length = in.readInt();
            type = in.readInt();
            byte[] data = new byte[length + 4];
            in.readFully(data);
            out.writeInt(length);
            out.writeInt(type);
            out.write(data);
        } while (type != 0x49454E44);
        setImage(bytes.toByteArray());
    }

    protected final void setImage(byte[] png) throws IOException {
        image = Image.decodeBytes(png, 0, png.length);
    }

    public final Image getImage() {
        return image;
    }

    @Override
    public int getTypeId() {
        return -1991225785;
    }

    /** Draws the image with its top left corner at (x, y); nothing until it is loaded. */
    public void draw(Graphics g, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, 20);
        }
    }
}
