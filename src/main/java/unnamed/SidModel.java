/*
 * Keeps the current sid and the time it expires. updateSid accepts a new sid only when the timeout
 * is positive, and isSidValid checks the sid against the clock.
 */
package unnamed;

import java.io.Serializable;

public final class SidModel implements Serializable {
    private String sid;
    private long expireTime;

    public String getSid() {
        return this.sid;
    }

    public boolean updateSid(String newSid, int timeoutSeconds) {
        Logger.debug("SidModel", "paramsid:" + ((newSid != null && newSid.length() > 0) ? "<set>" : "<empty>"));
        Logger.debug("SidModel", "paramtimeout:" + timeoutSeconds);
        if ((newSid != null) && (newSid.length() > 0) && (timeoutSeconds > 0)) {
            this.sid = newSid;
            // timeoutSeconds * 1000 is int arithmetic, so 3000000 seconds gives -1294967296 before
            // the long addition, which puts the expiry in the past.
            this.expireTime = (System.currentTimeMillis() + timeoutSeconds * 1000);
            return true;
        }
        return false;
    }

    // True only within ten minutes on either side of the expiry time.
    public boolean isSidValid() {
        if ((this.sid == null) || (this.sid.length() == 0)) {
            return false;
        }
        Logger.debug("SidModel", "cuurent timestamp:" + System.currentTimeMillis() + ",expiredtimestamp:" + this.expireTime);
        // With a 3600-second timeout set at time S, expireTime is S + 3600000, so this returns
        // false until S + 3000000 ms and again after S + 4200000 ms.
        if ((System.currentTimeMillis() >= this.expireTime - 600000L) && (System.currentTimeMillis() - this.expireTime <= 600000L)) {
            return true;
        }
        return false;
    }

    public void clearSid() {
        this.sid = "";
    }
}
