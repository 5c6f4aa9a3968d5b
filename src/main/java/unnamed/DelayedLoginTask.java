/*
 * Timer task that hands a saved login result back to LoginForm.onResult once the delay LoginForm
 * scheduled has passed.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedLoginTask extends TimerTask {
    private LoginForm owner;
    private final SdkEvent result;

    DelayedLoginTask(LoginForm middle, SdkEvent event) {
        owner = middle;
        result = event;
    }

    public final void run() {
        owner.onResult(result);
    }

}
