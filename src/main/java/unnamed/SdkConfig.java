/*
 * Holds SDK-wide settings in one process-wide instance reached through getInstance, which
 * GameParams reads for every request. Most members are plain getters and setters. The setters for
 * cpId and gameId also write the value to preferences, and the getters read it back from there
 * when the in-memory value is 0, so the ids outlast the instance. setInstance replaces the shared
 * object that all later getInstance calls return.
 */
package unnamed;

import android.content.Context;

import java.io.Serializable;

public final class SdkConfig implements Serializable {
    private String notifyUrl;
    private String bindPassword;
    private String sdkUrl;
    private String shortName;
    private String channelId;
    private boolean loggedIn;
    private String channelName;
    private String gameName;
    private int cpId;
    private int gameId;
    private long timestamp;
    private int defaultServerId;
    private int serverId;
    private boolean initialized = false;
    public boolean enabled = false;
    private int apiLevel;
    /**
     * Created together with the config, so getSidModel on a fresh instance returns an object
     * rather than null.
     */
    private SidModel sidModel = new SidModel();
    private ChannelInfo channelInfo;
    private static SdkConfig instance = null;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public void setBindPassword(String bindPassword) {
        this.bindPassword = bindPassword;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    public String getSdkUrl() {
        return this.sdkUrl;
    }

    public String getShortName() {
        return this.shortName;
    }

    // Names longer than seven characters are cut and end with an ellipsis.
    public void setShortName(String name) {
        // For example, "ABCDEFGHIJ" becomes "ABCDEFG...", ten characters in all. A null name
        // throws NullPointerException.
        if (name.length() > 7)
            name = name.substring(0, 7) + "...";
        this.shortName = name;
    }

    public int getCpId(Context context) {
        // An id of 0 counts as unset and falls back to the preference that setCpId stored; any
        // non-zero in-memory value is used first.
        if (this.cpId != 0) {
            return this.cpId;
        }
        return SdkPrefs.getGlobalGameParam(context, "cpid");
    }

    public void setCpId(int cpId, Context context) {
        // Stored both in memory and in preferences under "cpid", so a later instance whose cpId is
        // 0 still finds it.
        this.cpId = cpId;
        SdkPrefs.setGlobalGameParam(context, cpId, "cpid");
    }

    public int getGameId(Context context) {
        // Uses the same fallback as getCpId, but with the "gameid" preference.
        if (this.gameId != 0) {
            return this.gameId;
        }
        return SdkPrefs.getGlobalGameParam(context, "gameid");
    }

    public void setGameId(int gameId, Context context) {
        this.gameId = gameId;
        SdkPrefs.setGlobalGameParam(context, gameId, "gameid");
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getDefaultServerId() {
        return this.defaultServerId;
    }

    public void setDefaultServerId(int defaultServerId) {
        this.defaultServerId = defaultServerId;
    }


    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getServerId() {
        return this.serverId;
    }

    /**
     * GameParams uses this id when it is above 0, and otherwise uses getDefaultServerId.
     */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public SidModel getSidModel() {
        return this.sidModel;
    }

    public int getApiLevel() {
        return this.apiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public ChannelInfo getChannelInfo() {
        return this.channelInfo;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    private SdkConfig() {
    }

    /**
     * Synchronized, so two threads calling it at the same time still create only one instance.
     * setInstance is not synchronized.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public static void setInstance(SdkConfig config) {
        instance = config;
    }
}
