package unnamed;

import com.ea.product.MainMIDlet;

/**
 * Opens the world map ("wmap") on a thread of its own, as reading its screen takes a while. Its
 * menu asks about the current map ((3,6), (3,7) with GameState2's map number). Nothing opens if
 * the play state finished meanwhile; without the screen the map page shows again.
 */
public final class WmapRunnable implements Runnable {
    private final FindWaysController controller;

    public WmapRunnable(FindWaysController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        go worldMap = MainMIDlet.loadWidget("wmap", null);
        if (GameState2.current == null || GameState2.current.isFinished()) {
            return;
        }
        MainMIDlet.showScreen(worldMap != null ? worldMap : controller.getRiskPage());
    }
}
