package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends one request in the background: execute(url, RequestParams). The reply is parsed by the
 * callback on the UI thread (its parsers show toasts and close dialogs), then the callback gets
 * onSuccess or onFailure. An unreachable server gives the network status of PayStatus(Context).
 */
public final class AsyncRequestTask extends AsyncTask<Object, Void, String> {
    private final Context context;
    private final PayCallback callback;
    private final int tag;

    public AsyncRequestTask(Context context, PayCallback callback, int tag) {
        this.context = context;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(Object... params) {
        return HttpSender.send(context, (String) params[0], (RequestParams) params[1]);
    }

    @Override
    protected void onPostExecute(String response) {
        StatusInfo status = response != null ? callback.parseResponse(tag, response) : new PayStatus(context);
        if (status != null && status.isSuccess()) {
            callback.onSuccess(tag, status);
        } else {
            callback.onFailure(tag, status);
        }
    }
}
