package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Checks a game account {user, password} and hands the callback a PayStatusDetail whose text is
 * the bind token that ucid.bind.verify sends on; the SDK server checks the account behind it. An
 * account with an empty field fails with -141.
 */
public final class VerifyTask extends AsyncTask<String[], Void, PayStatusDetail> {
    private final PayCallback callback;
    private final int tag;

    public VerifyTask(Context context, PayCallback callback, int tag) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    protected PayStatusDetail doInBackground(String[]... params) {
        String user = params[0][0];
        String password = params[0][1];
        if (user.length() == 0 || password.length() == 0) {
            PayStatusDetail failed = new PayStatusDetail(-141);
            failed.setSuccess(false);
            return failed;
        }
        PayStatusDetail status = new PayStatusDetail(0);
        status.setText(user + ":" + password);
        status.setSuccess(true);
        return status;
    }

    @Override
    protected void onPostExecute(PayStatusDetail result) {
        if (result.isSuccess()) {
            this.callback.onSuccess(this.tag, result);
        } else {
            this.callback.onFailure(this.tag, result);
        }
    }
}
