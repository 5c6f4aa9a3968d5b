/*
 * Hosts the game in a single activity. onCreate registers the activity with PluginManager as host
 * and device API, stores the device plugin and resource ids in Registry, and then either loads the
 * plugin or restarts the engine. The activity gives plugins system services, URL opening, toasts
 * and content-view swaps; view swaps are posted to its Handler so they run on the thread that
 * built the activity. Pause and resume are forwarded to the plugins, and a wake lock is held from
 * onPause until the next onResume. The back key asks for exit confirmation, and exit() releases
 * registry, device, ids and menu before ending the process.
 */
package com.ea.android.eadroid.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DeviceApi;
import unnamed.HostApi;
import unnamed.NetworkException;

public class EaActivity extends Activity implements Handler.Callback, DeviceApi, HostApi
{

    public static EaActivity getInstance()
    {
        // Null until the first EaActivity is constructed; afterwards it is the most recently
        // constructed one.
        return instance;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    PluginManager plugins;
    View contentView;
    FrameLayout contentFrame;
    AlertDialog alertDialog;
    /**
     * Set once the exit dialog is shown, so repeated back presses do not open another.
     */
    boolean exiting;

    /**
     * Edit text.
     */
    ArrayList editTexts;

    private static EaActivity instance;
    private final Handler handler;
    /**
     * Non-null only between onPause and the next onResume.
     */
    private PowerManager.WakeLock wakeLock;

    public EaActivity()
    {
        this.plugins = PluginManager.getInstance();
        this.exiting = false;
        this.editTexts = new ArrayList();
        this.handler = new Handler(this);
        this.wakeLock = null;
        // Each new activity replaces the static instance.
        instance = this;
    }

    @Override
    public void changeContentView(View contentView)
    {
        // Any open alert is dismissed and dropped before the view changes.
        if (this.alertDialog != null)
        {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        // The frame is created on the first call only and reused for later swaps.
        if (this.contentFrame == null)
        {
            this.contentFrame = new FrameLayout(this);
            this.contentFrame.setBackgroundColor(0xFF000000);
            this.contentFrame.setId(792998026);
            this.contentFrame.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }

        // The swap itself is posted, so it happens later on the handler's thread rather than
        // inside this call.
        this.handler.post(new SetContentViewTask(this, contentView));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String str;
        // The result intent is stored under Registry key 4 before the default handling runs.
        Registry.put(4, data);

        str = "onActivityResult:" + requestCode + "|" + resultCode;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void showToast(int what, int duration)
    {
        Toast.makeText(this, what, duration).show();
    }

    @Override
    public final void exit()
    {
        // Teardown needs DeviceLoader.device and ResourceIds.instance to be set, which onCreate
        // arranges.
        getNotificationManager().cancel(254);
        getNotificationManager().cancel(255);
        Registry.clear();
        DeviceLoader.device.destroy();
        ResourceIds.instance.release();
        OptionsMenu.release();
        System.gc();
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public final void registerEditText(EditText edit)
    {
        // The contains check registers each EditText only once.
        if (!this.editTexts.contains(edit))
        {
            this.editTexts.add(edit);
        }

    }

    @Override
    public final boolean openUrl(String url) throws NetworkException
    {
        Uri uri;
        // Only the scheme is lowercased: "TEL:123" becomes "tel:123". Without a colon, indexOf
        // gives -1, the prefix is empty and the url is left unchanged.
        int colon = url.indexOf(':');
        String normalized = url.substring(0, colon + 1).toLowerCase() + url.substring(colon + 1);
        if (normalized.startsWith("http://") || normalized.startsWith("https://"))
        {
            uri = Uri.parse(normalized);
            this.startActivity(new Intent("android.intent.action.VIEW", uri));
            return true;
        }
        else
        {
            if (normalized.startsWith("tel:"))
            {
                uri = Uri.parse(normalized);
                this.startActivity(new Intent("android.intent.action.DIAL", uri));
                return true;
            }
            else
            {
                String message = "Not supported " + url;
                // Any scheme other than http, https or tel ends in a NetworkException carrying the
                // url.
                throw new NetworkException(url);
            }
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final AudioManager getAudioManager() {
        return (AudioManager) getSystemService("audio");
    }

    @Override
    public final TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService("phone");
    }

    @Override
    public final NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService("notification");
    }

    @Override
    public final ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getSystemService("connectivity");
    }

    @Override
    public final View getContentView() {
        return contentView;
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

    public final String getApnName() {
        String network = null;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) this
                    .getSystemService("connectivity")).getActiveNetworkInfo();
            // With no active network, networkInfo is null; the exception is caught and the method
            // returns null.
            network = networkInfo.getTypeName().toLowerCase();
            if (!network.equals("wifi")) {
                // Off wifi the result is the network's lowercased extra info.
                network = networkInfo.getExtraInfo().toLowerCase();
            }
        } catch (Exception e) {
            network = null;
        }
        return network;
    }

    public final String getOperatorName() {
        String operator = "Unknown";
        try {
            // The IMSI prefix picks the operator code; a null IMSI, an unmatched prefix or an
            // exception leaves "Unknown".
            String imsi = getTelephonyManager().getSubscriberId();
            if (imsi != null) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    operator = "CMCC";
                } else if (imsi.startsWith("46001")) {
                    operator = "CUCC";
                } else if (imsi.startsWith("46003")) {
                    operator = "CTCC";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }

    public final String getPhoneNumber() {
        return getTelephonyManager().getLine1Number();
    }

    public final String getTelephonyDeviceId() {
        return getTelephonyManager().getDeviceId();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Returning false leaves messages unhandled here; Runnables posted to the handler still
        // run, because a Handler runs posted callbacks directly instead of passing them to
        // handleMessage.
        return false;
    }

    @Override
    public void changeFormContentView(View contentView)
    {
        // Unlike changeContentView, this neither dismisses the alert nor creates the content
        // frame.
        this.handler.post(new SetFormContentViewTask(this, contentView));
    }

    private void killBackgroundProcesses()
    {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses
                = ((ActivityManager)this.getSystemService("activity")).getRunningAppProcesses();
        int currentPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses)
        {
            // The current process is skipped; larger importance values mark processes the system
            // ranks as less important.
            if (process.pid != currentPid && process.importance > 300)
            {
                android.os.Process.killProcess(process.pid);
                String str1 = "Kill background process:" + process.processName + " pid:" + process.pid;
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before any setup; onLowMemory calls it too.
        killBackgroundProcesses();

        this.plugins.setHost(this);
        this.plugins.setDeviceApi((DeviceApi) this);
        PluginManager.setActivity(this);

        // Asks the runtime to aim for 75% heap use.
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);

        this.getWindow().setBackgroundDrawable(null);
        // Window flags and the window feature are set before any content view exists, which
        // requestWindowFeature needs.
        this.getWindow().setFlags(128, 128);
        this.getWindow().setFlags(1024, 1024);
        this.requestWindowFeature(1);
        OptionsMenu.init();
        // Registry is initialised before the device and resource ids are stored in it.
        Registry.init(this);

        // The device is created before the plugin is loaded or the engine restarted below, so both
        // find it in Registry.
        Registry.put(0, DeviceLoader.createDevice(this));
        Registry.put(1, ResourceIds.create(this));

        if (this.plugins.getPlugin() == null)
        {
            this.plugins.loadPlugin();
        }
        else
        {
            // The running game moves onto this activity's new device.
            BaseActivity.startEngine();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Plugins resume only after the framework's own resume has run.
        this.plugins.resume();

        if (this.contentFrame != null)
        {
            this.contentFrame.invalidate();
        }

        // Releases the wake lock taken in onPause.
        if (this.wakeLock != null && this.wakeLock.isHeld())
        {
            this.wakeLock.release();
            this.wakeLock = null;
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.plugins.pause();

        if (this.wakeLock == null)
        {
            // Acquired only when none is held, so repeated pauses do not stack locks.
            this.wakeLock = ((PowerManager) this.getSystemService("power")).newWakeLock(1, "Ea");
            this.wakeLock.acquire();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Other keys and held-down back repeats get the default handling.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // 返回键: 弹出退出确认框
        if (!exiting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(DialogStrings.EXIT_TITLE);
            builder.setMessage(DialogStrings.EXIT_MESSAGE);
            builder.setPositiveButton(DialogStrings.OK_TEXT,
                    new ExitConfirmListener(this));
            builder.setNegativeButton(DialogStrings.CANCEL_TEXT,
                    new ExitCancelListener(this));
            builder.setCancelable(false);
            // The game stays paused while the dialog is up.
            plugins.pause();
            AlertDialog dialog = builder.create();
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            // An alpha of 0.7 leaves the game partly visible behind the dialog.
            attrs.alpha = 0.7f;
            dialog.getWindow().setAttributes(attrs);
            dialog.show();
            exiting = true;
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu)
    {
        // OptionsMenu handles the item first; the framework's result is still returned.
        OptionsMenu.onItemSelected(menu);
        return super.onOptionsItemSelected(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        OptionsMenu.onPrepare(menu);
        // Returning true keeps the menu displayable after OptionsMenu has prepared it.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        // Low memory also triggers the background-process sweep run in onCreate.
        killBackgroundProcesses();
        super.onLowMemory();
    }
}
