/*
 * PayStatus with a timestamp that starts at 0 and changes only through setTimestamp. The
 * constructors pass straight to PayStatus, so the timestamp is never taken from the clock.
 */
package unnamed;

import android.content.Context;

public final class PayStatusTimed extends PayStatus
{
    private long timestamp;

    public PayStatusTimed(String message) {
        super(message);
    }

    public PayStatusTimed(int code, String msg, Context context) {
        super(code, msg, context);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
