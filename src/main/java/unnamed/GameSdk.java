/*
 * Runs the SDK lifecycle for the game through one shared instance. init attaches the scene manager
 * and asks SdkController for hosts, and InitCallback marks the instance initialized when that
 * succeeds. login and loginWithAuth require that flag, store the listener in loginCallback and
 * show the recharge-type page or the login form on that scene manager, so init must come first.
 * Results reach the listener through dispatchResult, which may run many times, or through finish,
 * which switches the scene back, clears the stored listener and options, and delivers the event
 * once.
 */
package unnamed;

public final class GameSdk {
    // Flags
    public static boolean isDebug = false;

    /** Set while the login form runs for a recharge whose session expired. */
    public static boolean loginFromGame = false;

    // Singleton
    private static GameSdk instance = new GameSdk();

    private Logger2 log = Logger2.forTag("Sdk");

    /**
     * Set through markInitialized after a successful host request; until then login and
     * loginWithAuth answer with a not-initialized event.
     */
    private boolean initialized = false;

    /**
     * Listener of the current login flow; finish clears it, so the final event of a flow reaches
     * it once.
     */
    private ResultListener loginCallback = null;

    private SceneManager sceneManager = null;

    /**
     * Holds the event only while finish runs and is null outside that call.
     */
    private SdkEvent pendingResult = null;

    // API-visible state
    public boolean authRequired = false;

    /**
     * authInfo and authRequired are kept so LoginCallback2 can replay loginWithAuth with the same
     * values after a failed auto-login.
     */
    public Account authInfo = null;

    public ResultCallback exitCallback = null;

    public SdkSettings loginOptions = null;

    // Pages/forms
    public LoginForm loginTask = null;

    /**
     * Created on the first startSession and reused afterwards, with its info refreshed before it
     * is shown again.
     */
    private RechargeTypePage sessionTask = null;

    private GameSdk() {
        // default ctor
    }

    /**
     * Returns the shared instance and creates it if the field is null.
     */
    public static GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }

    /**
     * InitCallback calls this when the host request succeeds.
     */
    static void markInitialized(GameSdk sdk) {
        sdk.initialized = true;
    }

    public static String getChannelName() {
        return SdkAccount.currentLogin.title;
    }

    public final void dispatchResult(SdkEvent event) {
        if (loginCallback != null) {
            loginCallback.onComplete(event);
        }
    }

    /**
     * An event that ends the SDK (sdkExited) goes back to the game's scene and listener; the others
     * go to the listener while the SDK keeps running.
     */
    public final void dispatchEvent(SdkEvent event) {
        if (event.sdkExited) {
            finish(event);
        } else {
            dispatchResult(event);
        }
    }

    /**
     * After a successful init, later calls answer at once with a success event. Otherwise the
     * scene manager is attached before the request, because the pages built later need it. An
     * exception thrown while sending is reported to the listener as a network error.
     */
    public final void init(ResultListener listener) {
        if (this.initialized) {
            listener.onComplete(SdkEvent.successEvent(null));
        } else {
            this.sceneManager = SceneManager.attach(AppConfig.getInstance().appId);
            try {
                SdkController.getInstance().requestHosts(new InitCallback(this, listener));
            } catch (Exception e) {
                this.log.log(0, new StringBuffer("method=initSDK`err=").append(e.toString()).toString());
                listener.onComplete(SdkEvent.networkError());
            }
        }
    }

    public final void login(ResultListener listener, SdkSettings opts) {
        if (listener == null) {
            return;
        }
        GameSdk sdk = this;
        if (!sdk.initialized) {
            listener.onComplete(SdkEvent.sdkNotInitialized());
        } else if (SdkAccount.currentLogin == null || SdkAccount.currentLogin.status != 1) {
            listener.onComplete(new SdkEvent(false, "尚未登录，请先登录", 2, null));
        } else {
            // Options and listener are stored before the page opens, so dispatchResult and finish
            // can reach them later.
            sdk.loginOptions = opts;
            sdk.loginCallback = listener;
            if (SdkAccount.currentLogin.status == 1) {
                sdk.startSession();
            } else {
                LoginController.autoLogin(new LoginCallback2(sdk, listener, opts));
            }
        }
    }

    public final void loginWithAuth(ResultListener listener, boolean auth, Account acc) {
        if (listener == null) {
            return;
        }
        // With auth set, an account is required; this check comes before the initialized check, so
        // a missing account is reported even before init.
        if (auth && acc == null) {
            listener.onComplete(SdkEvent.paramInvalid());
            return;
        }
        if (!this.initialized) {
            listener.onComplete(SdkEvent.sdkNotInitialized());
            return;
        }
        this.authRequired = auth;
        this.authInfo = acc;
        this.loginCallback = listener;
        // The login form is built once and shown again on later calls.
        if (this.loginTask == null) {
            this.loginTask = new LoginForm(this.sceneManager, AppConfig.getInstance().sdkConfig);
        }
        this.loginTask.show();
    }

    public final void startSession() {
        if (this.sessionTask != null) {
            this.sessionTask.refreshInfo();
        } else {
            this.sessionTask = new RechargeTypePage(this.sceneManager, AppConfig.getInstance().sdkConfig);
        }
        this.sessionTask.show();
    }

    public final void finish(SdkEvent event) {
        this.pendingResult = event;
        this.sceneManager.changeScene(AppConfig.getInstance().sdkConfig);
        // The fields are cleared before the callback runs, so a new login started inside the
        // callback keeps its own listener and options.
        ResultListener cb = this.loginCallback;
        SdkEvent ev = this.pendingResult;
        this.loginCallback = null;
        this.loginOptions = null;
        this.pendingResult = null;
        if (cb != null) {
            cb.onComplete(ev);
        }
        Runtime.getRuntime().gc();
    }
}
