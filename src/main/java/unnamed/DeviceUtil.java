package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's subscriber id (IMSI) and phone number, for the request's client block.
 */
public final class DeviceUtil {

    public static String getImsi(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }

    public static String getMobileInfo(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }
}
