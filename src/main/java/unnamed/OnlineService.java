package unnamed;

import android.os.Handler;
import com.ea.product.MainMIDlet;
import android.os.Looper;

/**
 * The game's link to the in-game SDK. Started with the game, it initialises the SDK (waiting on
 * itself until SdkInitCallback reports), then opens the SDK's login screen; a login reports the
 * account name (the game enters its world with it), a recharge its order (logged).
 */
public final class OnlineService implements Runnable {
    private static OnlineService instance;
    private static boolean initialized;
    private static String loginName;

    public OnlineService(BaseActivity midlet) {
        AppConfig.getInstance().appId = midlet;
        instance = this;
    }

    public static OnlineService getInstance() {
        return instance;
    }

    public final void start() {
        new Thread(this, "OnlineService").start();
    }

    public final void run() {
        synchronized (this) {
            GameSdk.getInstance().init(new SdkInitCallback(this));
            try {
                if (!initialized) {
                    wait(30000);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
        if (initialized) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    login();
                }
            });
        }
    }

    /**
     * Opens the SDK's login screen; the game's scene on screen the first time is the one the SDK
     * goes back to.
     */
    public final void login() {
        if (AppConfig.getInstance().sdkConfig == null) {
            AppConfig.getInstance().sdkConfig = SceneManager.currentScene;
        }
        GameSdk.getInstance().loginWithAuth(new LoginCallback(this), false, null);
    }

    /**
     * Opens the SDK's recharge centre for the logged-in account.
     */
    public final void recharge(SdkSettings settings) {
        GameSdk.getInstance().login(new RechargeCallback(this), settings);
    }

    static void markInitialized(boolean done) {
        initialized = done;
    }

    /** A login: the game enters the world with the account. */
    static void reportEvent(String name) {
        loginName = name;
        MainMIDlet.enterWorld(name);
    }

    static void sendScore(String orderId, int amount, int status) {
        Log.info(new StringBuffer("order ").append(orderId).append(" amount=").append(amount).append(" status=").append(status).toString());
    }

    public static String getLoginName() {
        return loginName;
    }
}
