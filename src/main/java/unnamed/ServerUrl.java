package unnamed;

import android.content.Context;

/**
 * The SDK server's addresses. The first host, used before system.config names the working ones
 * (si.apply, system.config, log upload), comes from the Java system property "sdk.server.url",
 * which the game, a run or a test sets; it is the same for debug and release. system.config then
 * gives the ucid host (the ucid.* services) and the pay host (pay.* and system.*), kept in SdkPrefs.
 */
public final class ServerUrl {
    public static final String SETTING = "sdk.server.url";

    public static String getUcidUrl(boolean debug, Context context) {
        return System.getProperty(SETTING, "");
    }

    public static String getPayUrl(boolean debug, Context context) {
        return System.getProperty(SETTING, "");
    }

    public static String getUcidUrl(Context context) {
        return SdkPrefs.getGlobalParam(context, "ucid");
    }

    /** The host of the account services that name no scope (register, alpha code): the ucid host. */
    public static String getUrl(Context context) {
        return getUcidUrl(context);
    }

    public static String getLoginUrl(Context context) {
        return getUcidUrl(context);
    }

    public static void setUcidUrl(String url, Context context) {
        SdkPrefs.setGlobalParam(context, url, "ucid");
    }

    public static String getPayUrl(Context context) {
        return SdkPrefs.getGlobalParam(context, "pay");
    }

    public static void setPayUrl(String url, Context context) {
        SdkPrefs.setGlobalParam(context, url, "pay");
    }

    /** The host of the account API (ucid.user.changePassword): the ucid host. */
    public static String getApiUrl(Context context) {
        return getUcidUrl(context);
    }

    /** The host of the pay services (pay.order.query): the pay host. */
    public static String getDefaultUrl(Context context) {
        return getPayUrl(context);
    }

    /** The pay host for a logged-in user, the ucid host before a login. */
    public static String getUrl(boolean loggedIn, Context context) {
        return loggedIn ? getPayUrl(context) : getUcidUrl(context);
    }
}
