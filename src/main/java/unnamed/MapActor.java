package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A role on the map: a record with a figure (getSprite) that walks the map's board. The figure is
 * the animation named by the record's "look" (look + ".anmt"), put at the record's "x", "y" tile.
 * GameState.getRole gives the player's: where it stands and whether it walks.
 */
public class MapActor extends DataRecord implements Entity {
    private Sprite sprite;
    private int state;

    public MapActor() {
    }

    public MapActor(DataInputStream in, String schema) throws IOException {
        load(in, schema);
    }

    /** The role's tile as the map sends it after its record: [short x, short y]. */
    public final void read(DataInputStream in) throws IOException {
        setInt("x", in.readShort());
        setInt("y", in.readShort());
        if (sprite != null) {
            sprite.setPosition(getInt("x"), getInt("y"));
        }
    }

    public Sprite getSprite() {
        if (sprite == null) {
            sprite = new Sprite(getString("look") + ".anmt");
            sprite.setPosition(getInt("x"), getInt("y"));
        }
        return sprite;
    }

    /** The current map scene when the figure stands on its board, else null. */
    public final MapScene getScene() {
        MapScene scene = MapScene.current;
        return sprite != null && scene != null && scene.getBoard() != null
                && sprite.getNode().board == scene.getBoard() ? scene : null;
    }

    public final int getTileX() {
        return sprite == null ? getInt("x") : sprite.getCol();
    }

    public final int getTileY() {
        return sprite == null ? getInt("y") : sprite.getRow();
    }

    /** A character of the map is listed ("npcl") while it stands on the current map. */
    public final boolean isListed() {
        return getScene() != null;
    }

    /** The piece the figure stands on: its getX/getY are the tile. */
    public final Piece getPosition() {
        return getSprite().getNode();
    }

    /** True unless the figure is walking. */
    public final boolean isIdle() {
        return sprite == null || !sprite.getNode().isMoving();
    }

    /** Stops the figure on the tile it reached. */
    public final void stop() {
        if (sprite != null) {
            sprite.halt();
        }
    }

    /** The animation the figure is drawn with on the map; null before it is put there. */
    public final AnimationModel getAnimationModel() {
        return sprite == null ? null : sprite.getNode().getModel();
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    /** The figure and state are dropped (a new map places the role again); the record stays. */
    @Override
    public void reset() {
        sprite = null;
        state = 0;
    }
}
