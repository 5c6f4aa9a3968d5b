/*
 * Turns the server reply to a registration into a PaymentInfo for the caller. On success it copies
 * gameName, ucid, sid and timeout from the JSON, adds the nickname and password that were sent,
 * and then always forwards the event.
 */
package unnamed;

final class RegisterCallback implements ResultCallback {
    private final String nickName;
    private final String password;
    private final ResultCallback callback;

    RegisterCallback(String nickName, String password, ResultCallback callback) {
        this.nickName = nickName;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void onResult(SdkEvent event) {
        if (event.success) {
            try {
                PaymentInfo paymentInfo = new PaymentInfo();
                JsonObject data = (JsonObject) event.data;
                paymentInfo.detail = data.getString("gameName");
                paymentInfo.subject = data.getString("ucid");
                paymentInfo.title = data.getString("sid");
                paymentInfo.time = data.getLong("timeout");
                // These are the raw arguments given to register and may be null, although empty
                // strings were sent in their place.
                paymentInfo.remark = this.nickName;
                paymentInfo.content = this.password;
                // data is replaced only after all four reads succeed, so a missing key leaves the
                // JsonObject in place.
                event.data = paymentInfo;
            } catch (JsonException e) {
                e.printStackTrace();
                UserRegister.getLog().log(0, new StringBuffer("method=register`state=json_decode failed`err=")
                        .append(e.toString()).toString());
                // A decode failure turns the event into a failure instead of dropping it, so the
                // caller is still called back.
                event.success = false;
            }
        }
        // Called in every case. After a decode error the listener gets a failed event whose
        // data is the JsonObject.
        this.callback.onResult(event);
    }
}
