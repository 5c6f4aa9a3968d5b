package unnamed;

/**
 * Logs in to the in-game SDK's account server and keeps the current login.
 */
public final class LoginController {

    /**
     * Sends ucid.user.login with the account (ucid or phone) and password; returns the request id
     * that the result event carries.
     */
    public static long login(String name, String password, ResultCallback callback) {
        JsonObject data = new JsonObject();
        try {
            data.put("name", name).put("password", password);
        } catch (JsonException e) {
            callback.onResult(SdkEvent.paramEncodeError());
            return 0;
        }
        return RequestSender.send(SdkController.getInstance().ucidUrl, data, "ucid.user.login", new GameLoginCallback(name, callback));
    }

    /**
     * Logs in again with the last saved record that has auto-login on.
     */
    public static void autoLogin(ResultCallback callback) {
        LoginRecord record = SdkAccount.getLastLogin();
        if (record == null || !record.autoLogin) {
            callback.onResult(new SdkEvent(false, "尚未登录，请先登录", 2, null));
        } else {
            login(record.name, record.pwd, callback);
        }
    }

    /**
     * Makes a registered account the current login: kept in the history and its session refreshed.
     */
    public static void saveLoginInfo(PaymentInfo info) {
        info.status = 1;
        SdkAccount.currentLogin = info;
        SdkAccount.addLogin(new LoginRecord(info.subject, info.content));
        SdkController.getInstance().scheduleRefresh(info.title, info.time);
    }
}
