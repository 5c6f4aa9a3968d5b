/*
 * Status record with a code, a message looked up in ErrorMessages.messages, and a success flag
 * that starts false and changes only through setSuccess. The constructors differ in how the code
 * is chosen: taken as given, mapped from an incoming code, set to 1 for a plain message, or
 * derived from the device's network state. resolveNetwork reads that state from the context's
 * ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PayStatus implements StatusInfo {
    private String message;
    private int code;
    private boolean success;
    private Context context;

    public PayStatus(int code) {
        this.code = code;
        this.message = (String) ErrorMessages.messages.get(this.code);
    }

    public PayStatus(int code, Context context) {
        this.context = context;
        this.resolveNetwork();
        // resolveNetwork has already run, so an offline device keeps -10 and its message.
        // Otherwise the given code replaces -11; for example, online with -155 ends as -155 with
        // that code's table message.
        if (this.code != -10) {
            this.code = code;
            this.message = (String) ErrorMessages.messages.get(this.code);
        }
    }

    public PayStatus(int code, String message, Context context) {
        this.context = context;
        this.message = message;
        // Mapping: -1 defers to the network check, and 11 becomes -3 with that code's table
        // message. 1 becomes -1 and anything else becomes -2, the last two keeping the message
        // passed in.
        if (code == -1) {
            this.resolveNetwork();
        } else if (code == 11) {
            this.code = -3;
            this.message = (String) ErrorMessages.messages.get(this.code);
        } else if (code == 1) {
            this.code = -1;
        } else {
            this.code = -2;
        }
    }

    public PayStatus(Context context) {
        this.context = context;
        this.resolveNetwork();
    }

    public PayStatus(String message) {
        this.message = message;
        this.code = 1;
    }

    // 检测网络连接状态：有已连接的网络时为-11，否则为-10
    private void resolveNetwork() {
        ConnectivityManager conn = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo[] anetworkinfo = conn.getAllNetworkInfo();
            if (anetworkinfo != null)
                for (int i = 0; i < anetworkinfo.length; i++)
                    if (anetworkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        this.code = -11;
                        this.message = (String) ErrorMessages.messages.get(this.code);
                    }

            if (this.message == null || this.message.length() == 0) {
                this.code = -10;
                this.message = (String) ErrorMessages.messages.get(this.code);
            }
        } else {
            this.code = -10;
            this.message = (String) ErrorMessages.messages.get(this.code);
        }
    }

    public final void markFailed(int i) {
        this.code = -132;
    }

    public final void setSuccess(boolean flag) {
        this.success = flag;
    }

    @Override
    public final boolean isSuccess() {
        return this.success;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final int getCode() {
        return this.code;
    }
}
