/*
 * Drains a ResourceManager's pending queue of Picture models on a background thread. Each model is
 * taken off the front under the queue's lock. It is then filled outside the lock, from a resource
 * stream if one opens, and otherwise passed to fetchAll. When the task finds the queue empty, it
 * clears manager.loaderThread under that same lock and ends.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

/**
 * ResourceManager's loader thread: fills each queued model from the record store or the class
 * path, or asks the server for it, until the queue is empty.
 */
public final class LoaderTask implements Runnable {
    private final ResourceManager manager;

    public LoaderTask(ResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Vector pending = ResourceManager.getPendingResources(manager);
        while (true) {
            Picture model;
            // The empty check, the reset of loaderThread and the removal all share the queue's
            // lock, while the slow loading runs outside it.
            synchronized (pending) {
                if (pending.isEmpty()) {
                    manager.loaderThread = null;
                    return;
                }
                model = (Picture) pending.elementAt(0);
                pending.removeElementAt(0);
            }
            // A null entry is dropped and the loop goes on to the next one.
            if (model == null) {
                continue;
            }
            InputStream stream = ResourceManager.openResourceStream(model.name);
            try {
                if (stream != null) {
                    model.fill(stream);
                } else {
                    manager.fetchAll(new Picture[] {model});
                }
            } catch (Exception e) {
                Log.error("load " + model.name, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
