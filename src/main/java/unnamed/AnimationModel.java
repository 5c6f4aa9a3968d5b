package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation (".anmt"): byte n, n picture names (".cpng", loaded through ResourceManager), short
 * milliseconds per frame. It is drawn with its frames' bottom centre on the given point.
 */
public class AnimationModel extends Picture {
    // set by load, which runs in Picture's constructor: no initialisers here
    private String[] frames;
    private int interval;

    private AnimationModel() {
    }

    public AnimationModel(DataInputStream stream) {
        super(stream, true);
    }

    public AnimationModel(DataInputStream stream, boolean embedded) {
        super(stream, embedded);
    }

    public static Picture fromFile(String path) {
        AnimationModel model = new AnimationModel();
        model.name = path;
        return model;
    }

    @Override
    protected void load(DataInputStream in) throws IOException {
        String[] names = new String[in.readByte()];
        for (int i = 0; i < names.length; i++) {
            names[i] = in.readUTF();
        }
        interval = Math.max(1, in.readShort());
        frames = names;
    }

    @Override
    public int getTypeId() {
        return 1095650644;
    }

    /** The picture shown at a time in milliseconds, or null while it is not there. */
    public final PngModel getFrame(long time) {
        if (frames == null || frames.length == 0) {
            return null;
        }
        Picture p = ResourceManager.INSTANCE.getResourceOrLoad(frames[(int) (time / interval % frames.length)]);
        return p instanceof PngModel ? (PngModel) p : null;
    }

    public final void draw(Graphics g, int x, int y, long time) {
        PngModel frame = getFrame(time);
        if (frame != null && frame.getImage() != null) {
            frame.draw(g, x - frame.getImage().getWidth() / 2, y - frame.getImage().getHeight());
        }
    }
}
