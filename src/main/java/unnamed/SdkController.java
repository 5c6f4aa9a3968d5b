package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The in-game SDK's link to its server: init asks for the client's si (once, kept in SiStore) and
 * for the working hosts (system.config), first on the host set by the system property
 * ServerUrl.SETTING; the session id of the current login is kept and refreshed before it expires.
 */
public final class SdkController implements ResultCallback {
    private static final SdkController instance = new SdkController();

    public String ucidUrl;
    public String payUrl;
    private ResultCallback initCallback;
    private final Timer timer = new Timer(true);
    private TimerTask refreshTask;

    public static SdkController getInstance() {
        return instance;
    }

    public final void requestHosts(ResultCallback callback) throws JsonException {
        this.initCallback = callback;
        String url = System.getProperty(ServerUrl.SETTING, "");
        if (SiStore.getCoreName() == null) {
            RequestSender.send(url, new JsonObject(), "si.apply", this);
        } else {
            RequestSender.send(url, new JsonObject().put("debug", GameSdk.isDebug ? 1 : 0), "system.config", this);
        }
    }

    /**
     * Takes the replies of si.apply and system.config during init, then those of the refreshes.
     */
    public final void onResult(SdkEvent event) {
        ResultCallback callback = this.initCallback;
        try {
            if (event.success) {
                JsonObject data = (JsonObject) event.data;
                if (callback == null) {
                    scheduleRefresh(data.getString("sid"), data.getLong("timeout"));
                    return;
                }
                if (SiStore.getCoreName() == null) {
                    SiStore.setCoreName(data.getString("si"));
                    requestHosts(callback);
                    return;
                }
                JsonArray hosts = data.getJSONArray("host");
                for (int i = 0; i < hosts.list.size(); i++) {
                    JsonObject host = hosts.getJsonObject(i);
                    if ("ucid".equals(host.getString("scope"))) {
                        this.ucidUrl = host.getString("url");
                    } else if ("pay".equals(host.getString("scope"))) {
                        this.payUrl = host.getString("url");
                    }
                }
            }
        } catch (JsonException e) {
            event = new SdkEvent(false, e.getMessage(), -1, null);
        }
        this.initCallback = null;
        if (callback != null) {
            callback.onResult(event);
        }
    }

    /**
     * Keeps the session id of the current login and asks the server to extend it a minute before
     * its timeout (seconds).
     */
    public final synchronized void scheduleRefresh(String sid, long timeout) {
        SdkAccount.currentLogin.title = sid;
        SdkAccount.currentLogin.time = timeout;
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }
        this.refreshTask = new TimerTask() {
            public void run() {
                try {
                    RequestSender.send(ucidUrl, new JsonObject().put("sid", SdkAccount.currentLogin.title), "ucid.user.refreshLogin",
                            instance);
                } catch (JsonException e) {
                    cancel();
                }
            }
        };
        this.timer.schedule(this.refreshTask, Math.max(timeout - 60, 30) * 1000);
    }
}
