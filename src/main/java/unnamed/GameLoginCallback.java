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
                SdkAccount.instance.appId = this.appId;
                SdkAccount.instance.gameName = json.getString("gameName");
                SdkAccount.instance.ucid = json.getString("ucid");
                SdkAccount.instance.nickName = json.getString("nickName");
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
