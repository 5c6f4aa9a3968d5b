package unnamed;

import com.ea.product.MainMIDlet;

/**
 * The state of play on a map: the current map scene, with what the map shows over it (the
 * names and titles of roles, the small and half maps, the bars of hit points, mana and
 * experience) and the cheer countdown. current, instance and map are one object (makeCurrent);
 * a scene makes its state current when it becomes the current scene.
 */
public class GameState2 {
    public static GameState2 current, instance, map;
    /** The bar images (hit points, mana, experience), large and small; the "risk" page sets them. */
    public static Image hpImage, mpImage, expImage, hpImageSmall, mpImageSmall, expImageSmall;
    /** Whether the names (nameMode) and titles (titleMode) of roles show: 1 shown, 0 hidden. */
    public static int nameMode = 1, titleMode = 1;
    /** Whether the small map (showMap) and the half map (showHalfMap) show: 1 shown, 0 hidden. */
    public static int showMap = 1, showHalfMap;
    /** Minutes left of the cheer countdown; -1 when it has run out. */
    public static int noticeCount;
    /** The state of the last request; -1 once the countdown task has finished. */
    public static int requestState;

    private final MapScene scene;
    private boolean finished;

    public GameState2(MapScene scene) {
        this.scene = scene;
    }

    public final void makeCurrent() {
        current = instance = map = this;
    }

    public static void toggleNames() {
        nameMode = nameMode == 0 ? 1 : 0;
    }

    public static void toggleTitles() {
        titleMode = titleMode == 0 ? 1 : 0;
    }

    public final MapScene getScene() {
        return scene;
    }

    /** The map's number, as the route requests (3,4), (3,6) and (3,7) name it. */
    public final int getMapId() {
        return scene.getNumber();
    }

    /** Players may set up a stall on maps in the normal mode (0). */
    public final boolean allowsStall() {
        return scene.getMode() == 0;
    }

    /** Stops the player's walk on the tile reached. */
    public final void cancelPath() {
        if (GameState.player != null) {
            GameState.player.getSprite().clearPath();
        }
    }

    public final void refresh() {
        scene.refresh();
    }

    /** Leaves the world map ("wmap") for the map. */
    public final void close() {
        go worldMap = MainMIDlet.findWidget("wmap");
        if (worldMap != null && worldMap.isShown()) {
            worldMap.close();
        }
        refresh();
    }

    /** A finished state is left: work started for it (the world map's loading) stops. */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void dispose() {
        scene.dispose();
    }
}
