package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A role on the map: a record with a figure (getSprite) that walks the map's board. The figure is
 * the animation named by the record's "look" (look + ".anmt"), put at the record's "x", "y" tile.
 */
public class MapActor extends DataRecord {
    private Sprite sprite;
    private int state;

    public MapActor() {
    }

    public MapActor(DataInputStream in, String schema) throws IOException {
        load(in, schema);
    }

    public Sprite getSprite() {
        if (sprite == null) {
            sprite = new Sprite(getString("look") + ".anmt");
            sprite.setPosition(getInt("x"), getInt("y"));
        }
        return sprite;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    @Override
    public void reset() {
        super.reset();
        sprite = null;
        state = 0;
    }
}
