/*
 * Reports the device's currently connected network through the platform ConnectivityManager. Every
 * public method goes through the private helper, which gives the active network info only while it
 * is connected and null otherwise. So with no connected network the string methods return "" and
 * isMobileNetwork returns false.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connected network, from ConnectivityManager; "" when there is none.
 */
public final class NetworkUtil {

    private static NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info : null;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getTypeName() != null ? info.getTypeName() : "";
    }

    public static String getNetworkName(Context context) {
        String type = getNetworkType(context);
        String extra = type.length() > 0 ? active(context).getExtraInfo() : null;
        // For example, type "MOBILE" with extra info "internet" gives "MOBILE/internet"; with null
        // or empty extra info the result is the type alone.
        return extra != null && extra.length() > 0 ? type + "/" + extra : type;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
