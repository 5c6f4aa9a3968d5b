package unnamed;

/**
 * What the game tells the in-game SDK: its MIDlet (appId), the scene to go back to (sdkConfig),
 * its ids for the requests and the log level.
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public BaseActivity appId;
    public Scene sdkConfig;
    public int gameCode;
    public int gameId;
    public int serverId;
    public String channelId;
    public int logLevel;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The account of the current login (its ucid).
     */
    public static String getLoginName() {
        return SdkAccount.currentLogin.subject;
    }
}
