/*
 * On a successful login result, copies fields from the JSON payload into the shared
 * SdkAccount.currentLogin record and asks SdkController to schedule a refresh with the returned
 * timeout. It then forwards the event to the next callback whenever one was given, whether or not
 * the login succeeded. A JsonException partway through keeps the fields already set and still
 * forwards the event.
 */
package unnamed;

final class GameLoginCallback implements ResultCallback {
    private final String appId;
    private final ResultCallback next;

    GameLoginCallback(String appId, ResultCallback next) {
        this.appId = appId;
        this.next = next;
    }

    @Override
    public final void onResult(SdkEvent result) {
        if (result.success) {
            try {
                JsonObject json = (JsonObject) result.data;
                SdkAccount.currentLogin.subject = this.appId;
                SdkAccount.currentLogin.detail = json.getString("gameName");
                SdkAccount.currentLogin.subject = json.getString("ucid");
                SdkAccount.currentLogin.remark = json.getString("nickName");
                SdkController.getInstance().scheduleRefresh(json.getString(""), json.getLong("timeout"));
            } catch (JsonException err) {
                err.printStackTrace();
            }
        }
        if (this.next != null) {
            this.next.onResult(result);
        }
    }
}
