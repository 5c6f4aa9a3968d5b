package unnamed;

import android.app.NotificationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * The system services and actions that the host activity offers to the device and the game.
 */
public interface DeviceApi
{
    void showToast(int what, int duration);

    void exit();

    boolean openUrl(String url) throws NetworkException;

    AudioManager getAudioManager();

    TelephonyManager getTelephonyManager();

    NotificationManager getNotificationManager();

    ConnectivityManager getConnectivityManager();
}
