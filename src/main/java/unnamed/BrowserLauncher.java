/*
 * Opens a URL either with a generic view intent or by sending it to a UC browser, which
 * launchUcBrowser tries through three routes in order. It first asks the PackageManager whether
 * any activity resolves one LOADURL action. Failing that, it checks the installed package's
 * version with versionAtLeast, and then only whether the package is installed. It sends the intent
 * for the first route that matches, and its boolean result reports whether any intent was sent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class BrowserLauncher {

    /**
     * Hands the parsed URI to whatever activity handles the standard VIEW action, so the system's
     * resolver picks the app, not this class.
     */
    public static void openUrl(String url, Context context) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent("android.intent.action.VIEW",
                uri));
    }

    public static boolean launchUcBrowser(Context context, String url) {
        boolean is211 = false;
        boolean ret = false;
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps;

        // Probing with queryIntentActivities first means the INVOKE intent below is only sent when
        // some activity is registered for this action; that intent carries the URL under the
        // openurl extra.
        apps = pm.queryIntentActivities(new Intent("com.UCMobile.intent.action.LOADURL"), 0);
        is211 = apps.size() > 0;
        if (is211) {
            Intent intent = new Intent();
            intent.setAction("com.UCMobile.intent.action.INVOKE");
            intent.putExtra("", "UCM_OPENURL");
            intent.putExtra("openurl", url);
            context.startActivity(intent);
            ret = true;
        } else {
            boolean ucVersionIs72 = false;
            try {
                // A NameNotFoundException from either lookup lands in the catch and counts as too
                // old, which moves control on to the installed-only check.
                pm.getPackageInfo("", PackageManager.GET_ACTIVITIES);
                pi = context.getPackageManager().getPackageInfo("", 0);
                // versionAtLeast needs the same number of dot-separated parts on both sides, so a
                // versionName such as 7.2 never passes against 7.2.2.
                ucVersionIs72 = versionAtLeast(pi.versionName, "7.2.2");
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                ucVersionIs72 = false;
            }
            if (ucVersionIs72) {
                Intent i = new Intent(
                        "com.uc.browser.intent.action.LOADURL");
                i.putExtra("recall_action", "cn.uc.gamesdk.loginfromuc");
                i.putExtra("UC_LOADURL", url);
                // The extras carry the URL under UC_LOADURL, a recall action, and the send time in
                // milliseconds.
                i.putExtra("time_stamp", System.currentTimeMillis());
                context.startActivity(i);
                ret = true;
            } else {
                // Reached when the version is unknown or below 7.2.2: any installed version still
                // gets the same LOADURL intent, and only a missing package makes the method return
                // false.
                boolean installedUc = false;
                try {
                    pm.getPackageInfo("",
                            PackageManager.GET_ACTIVITIES);
                    installedUc = true;
                } catch (NameNotFoundException ex) {
                    // package not installed
                }
                if (installedUc) {
                    Intent i = new Intent(
                            "com.uc.browser.intent.action.LOADURL");
                    i.putExtra("recall_action", "cn.uc.gamesdk.loginfromuc");
                    i.putExtra("UC_LOADURL", url);
                    i.putExtra("time_stamp", System.currentTimeMillis());
                    context.startActivity(i);
                    ret = true;
                } else if ((!ucVersionIs72) && (!installedUc)) {
                    ret = false;
                }

            }
        }
        return ret;
    }

    /**
     * Compares numeric parts left to right. An equal part keeps the result true and moves on, a
     * higher part ends with true, and a lower part ends with false. Traces: 7.2.3 against 7.2.2
     * gives true at the third part; 8.0.0 stops at 8 > 7 with true; 7.1.9 stops at 1 < 2 with
     * false; an identical string gives true.
     */
    private static boolean versionAtLeast(String versionName,
                                          String minimumVersion) {
        boolean isOld = false;
        String[] versionNameArray = versionName.split("\\.");
        String[] minimumVersionArray = minimumVersion.split("\\.");

        // Different part counts skip the loop and give false, and any part that Integer.parseInt
        // rejects is turned into false by the catch.
        if (versionNameArray.length == minimumVersionArray.length) {
            int size = versionNameArray.length;
            if (size > 0) {
                try {
                    for (int i = 0; i < size; i++) {
                        int current = Integer.parseInt(versionNameArray[i].trim());
                        int minimum = Integer.parseInt(minimumVersionArray[i].trim());
                        if (current < minimum) {
                            isOld = false;
                            break;
                        } else {
                            isOld = true;
                            // a higher component decides regardless of the later ones
                            if (current > minimum) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    isOld = false;
                }
            } else {
                isOld = false;
            }
        }
        return isOld;
    }
}
