package unnamed;

import android.view.View;

/**
 * A click listener that also receives the result of the request it sends.
 */
public interface ClickRequestCallback extends View.OnClickListener, PayCallback {
}
