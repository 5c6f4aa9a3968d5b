/*
 * Registers a user. It builds a JSON body with the password and nick name, sends it as
 * "ucid.user.register" to SdkController's ucidUrl, and lets RegisterCallback convert the reply.
 * Returns what RequestSender.send returns, or 0 when encoding fails, after the callback has
 * already received a parameter-encoding error.
 */
package unnamed;

public final class UserRegister {
    private static Logger2 log = Logger2.forTag("RegisterCtrl");

    public static long register(String nickName, String password, ResultCallback callback) {
        String passwordValue;
        String nickNameValue;
        JsonObject obj = new JsonObject();
        try {
            // Null arguments are sent as empty strings, while RegisterCallback still receives the
            // raw values.
            if (password == null) {
                passwordValue = "";
            } else {
                passwordValue = password;
            }
            obj.put("password", passwordValue);
            if (nickName == null) {
                nickNameValue = "";
            } else {
                nickNameValue = nickName;
            }
            obj.put("nickName", nickNameValue);
        } catch (Exception e) {
            e.printStackTrace();
            log.log(0, new StringBuffer("method=register`state=json_encode failed`err=").append(e.toString())
                    .toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return 0;
        }
        return RequestSender.send(SdkController.getInstance().ucidUrl, obj, "ucid.user.register",
                new RegisterCallback(nickName, password, callback));
    }

    static Logger2 getLog() {
        return log;
    }
}
