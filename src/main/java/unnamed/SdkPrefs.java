/*
 * Stores SDK settings and cached values as typed entries in one SharedPreferences file, each under
 * its own namespaced key. Every accessor opens that file lazily through ensurePrefs and keeps it
 * in the shared static prefs, so the Context passed in only matters on the first call. Setters are
 * synchronized and commit synchronously. Getters are not synchronized and return a fixed default
 * when nothing is stored or prefs is still null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.DisplayStyle;

public final class SdkPrefs {

    /**
     * Public, so code elsewhere can replace it; once it is non-null, ensurePrefs never reopens the
     * file.
     */
    public static SharedPreferences prefs = null;
    /**
     * Read only when ensurePrefs first opens the file; changing it afterwards has no effect on the
     * instance already held.
     */
    public static int prefsMode = Context.MODE_PRIVATE;

    /**
     * Synchronized on the class, like the setters, so two first calls cannot both open the file
     * and assign prefs.
     */
    private static synchronized void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cn.uc.gamesdk.pref",
                    prefsMode);
        }
    }

    public static synchronized void setSi(Context context, String si) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.si", si);
        // commit blocks until the write finishes and returns a success flag, which every setter
        // here ignores.
        editor.commit();
    }

    public static String getSi(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // Returns null, not an empty string, when nothing is stored.
        return prefs != null ? prefs.getString("cn.uc.gamesdk.si", null) : null;
    }

    public static synchronized void setUserAccountType(Context context, int i) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cn.uc.gamesdk.useraccounttype", i);
        editor.commit();
    }

    public static int getUserAccountType(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // 0 is returned both when nothing is stored and when prefs is still null.
        return prefs != null ? prefs.getInt("cn.uc.gamesdk.useraccounttype", 0) : 0;
    }

    public static synchronized void setConfigurationTxt(Context context, String content, int gameId) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // The game id is appended with no separator: gameId 42 gives
        // cn.uc.gamesdk.configurationtxt42, so ids 1 and 12 share a prefix but not a key.
        String key = "cn.uc.gamesdk.configurationtxt" + gameId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, content);
        editor.commit();
    }


    public static String getConfigurationTxt(Context context, int gameId) {
        String key = "cn.uc.gamesdk.configurationtxt" + gameId;
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getString(key, "") : "";
    }

    public static synchronized void setGlobalParam(Context context, String value, String key) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // The caller's key goes after a dot, so key channel becomes
        // cn.uc.gamesdk.globalparas.channel; getGlobalParam builds the same key to read it back.
        String prefKey = "cn.uc.gamesdk.globalparas." + key;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKey, value);
        editor.commit();
    }

    public static String getGlobalParam(Context context, String key) {
        String prefKey = "cn.uc.gamesdk.globalparas." + key;
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getString(prefKey, "") : "";
    }

    public static synchronized void setGlobalGameParam(Context context, int value, String key) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // Int values live under their own prefix, apart from the string parameters, so the same
        // key name can hold one of each.
        String prefKey = "cn.uc.gamesdk.global.gameparas." + key;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKey, value);
        editor.commit();
    }

    public static int getGlobalGameParam(Context context, String key) {
        String prefKey = "cn.uc.gamesdk.global.gameparas." + key;
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getInt(prefKey, 0) : 0;
    }

    public static synchronized void setUpointBalance(Context context, int balance) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cn.uc.gamesdk.upoint.balance", balance);
        editor.commit();
    }

    public static int getUpointBalance(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getInt("cn.uc.gamesdk.upoint.balance", 0) : 0;
    }

    public static DisplayStyle getLoginLayout(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // The stored int is used directly as an index into DisplayStyle.values(), so it must be a
        // valid ordinal. With nothing stored this yields FullSize, while a null prefs yields the
        // first constant.
        return prefs != null ? DisplayStyle.values()[prefs.getInt(
                "cn.uc.gamesdk.loginlayout.mode",
                DisplayStyle.FullSize.ordinal())] : DisplayStyle.values()[0];
    }

    public static synchronized void setCardTypeDetail(Context context, String detail, int type) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // One entry per card type; type 3, for example, is stored under
        // cn.uc.gamesdk.cardtypedetail.3.
        editor.putString("cn.uc.gamesdk.cardtypedetail." + type, detail);
        editor.commit();
    }

    public static String getCardTypeDetail(Context context, int type) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getString("cn.uc.gamesdk.cardtypedetail." + type,
                null) : null;
    }

    public static synchronized void setFeedbackPhone(Context context, String phone) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.feedback.phone", phone);
        editor.commit();
    }

    public static String getFeedbackPhone(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // A missing phone gives null but a null prefs gives an empty string, so callers must
        // handle both.
        return prefs != null ? prefs.getString("cn.uc.gamesdk.feedback.phone", null) : "";
    }

    public static synchronized void setFeedbackContent(Context context, String content) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.feedback.content", content);
        editor.commit();
    }

    public static String getFeedbackContent(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        // Same split as the phone getter: null when nothing is stored, an empty string when prefs
        // is null.
        return prefs != null ? prefs.getString("cn.uc.gamesdk.feedback.content", null) : "";
    }

    public static synchronized void setCmwapLoginInfo(Context context, String info) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.cmwapcharge.logininfo", info);
        editor.commit();
    }

    public static String getCmwapLoginInfo(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getString("cn.uc.gamesdk.cmwapcharge.logininfo", null) : null;
    }

    public static synchronized void setCmwapDownloadAuthentication(Context context, long authentication) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as a long, and the getter falls back to 0 when nothing is stored.
        editor.putLong("cn.uc.gamesdk.cmwapdownloadauthentication", authentication);
        editor.commit();
    }

    public static long getCmwapDownloadAuthentication(Context context) {
        if (prefs == null) {
            ensurePrefs(context);
        }
        return prefs != null ? prefs.getLong(
                "cn.uc.gamesdk.cmwapdownloadauthentication", 0L) : 0L;
    }
}
