/*
 * Pulls four string attributes out of a parsed attribute map: "MIDlet-Jar-URL",
 * "MIDlet-Install-Notify", "MJS-User-ID" and "USR-TB-SCID". Any that is missing is kept as the
 * empty string. isComplete reports whether all four were found with non-empty values.
 */
package unnamed;

import java.util.HashMap;

public final class JadAttributes {

    public JadAttributes(HashMap attributes) {
        // Values are cast to String, so a value of another type under one of these keys throws
        // ClassCastException.
        if (attributes.containsKey("MIDlet-Jar-URL") == true) {
            this.jarUrl = (String) attributes.get("MIDlet-Jar-URL");
        } else {
            this.jarUrl = "";
        }

        if (attributes.containsKey("MIDlet-Install-Notify") == true) {
            this.installNotify = (String) attributes.get("MIDlet-Install-Notify");
        } else {
            this.installNotify = "";
        }

        if (attributes.containsKey("MJS-User-ID") == true) {
            this.userId = (String) attributes.get("MJS-User-ID");
        } else {
            this.userId = "";
        }

        if (attributes.containsKey("USR-TB-SCID") == true) {
            this.scid = (String) attributes.get("USR-TB-SCID");
        } else {
            this.scid = "";
        }
    }

    public final String getJarUrl() {
        return this.jarUrl;
    }

    public final String getInstallNotify() {
        return this.installNotify;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getScid() {
        return this.scid;
    }

    /**
     * Example: a map with only the jar URL and the user id gives false, while all four non-empty
     * gives true.
     */
    public final boolean isComplete() {
        boolean flag = false;
        if (this.installNotify.length() > 0 &&
                this.jarUrl.length() > 0 &&
                this.userId.length() > 0 &&
                this.scid.length() > 0) {
            flag = true;
        }
        return flag;
    }

    private String scid;
    private String userId;
    private String jarUrl;
    private String installNotify;

}
