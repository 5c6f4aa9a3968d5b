/*
 * Runs one charge attempt off the UI thread and hands the resulting PayResult to a PayCallback.
 * doInBackground builds a ChargeManager from the context. When getUpdateStatus is -1, it fetches
 * remote config and charges. Otherwise queryKul decides the path: fail, start a PayTask thread at
 * most once per 15 minutes, or store product id, pay type and status before fetching config and
 * charging. onPostExecute then routes the result by its success flag.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public final class ApiCmwapTask extends AsyncTask {
    private PayCallback callback;
    Context context;
    float amount;
    ChargeListener listener;
    String payInfo;

    public ApiCmwapTask(Context context, PayCallback callback, float amount, String payInfo,
                        ChargeListener listener) {
        this.context = context;
        this.callback = callback;
        this.amount = amount;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        ChargeManager chargeManager = null;
        PayResult payResult = null;
        chargeManager = new ChargeManager(this.context);
        // Here fetchRemoteConfig must return -1 before charging. Any other value gives -154 with
        // result code 0, not successful.
        if (chargeManager.getUpdateStatus() == -1) {
            if (chargeManager.fetchRemoteConfig() == -1) {
                payResult = chargeManager.charge(this.amount, listener);
            } else {
                // The (code, Context) constructor checks the network first, so an offline device
                // yields -10 instead of -154.
                payResult = new PayResult(-154, this.context);
                payResult.setSuccess(false);
                payResult.setResultCode(0);
                Logger.writeErrorLog("APICmwapTask", "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n", context,
                        ErrorCodes.LOG_CATEGORY, ErrorCodes.LOG_SEVERITY);
            }
        } else {

            int iQueryCmwapResult = chargeManager.queryKul();
            if (iQueryCmwapResult == 1) {
                // The success flag keeps its default false, so this result reaches onFailure. On
                // an offline device the code is -10 rather than -155.
                payResult = new PayResult(-155, this.context);
                Logger.writeErrorLog("APICmwapTask", "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n", context,
                        ErrorCodes.LOG_CATEGORY, ErrorCodes.LOG_SEVERITY);
            } else {
                if (iQueryCmwapResult == 0) {
                    // The thread is created on every pass but started only outside the window.
                    // Nothing waits for it, so the result reports the launch rather than its
                    // outcome.
                    Thread thread = new Thread(new PayTask(this, chargeManager));
                    boolean isDownloading = false;
                    long lastMsg = SdkPrefs.getCmwapDownloadAuthentication(this.context);
                    // 15分钟内已启动过则不再重复启动
                    if (lastMsg > 0L && java.lang.System.currentTimeMillis() - lastMsg <= 900000L) {
                        isDownloading = true;
                    } else {
                        thread.start();
                    }
                    if (isDownloading) {
                        // The single-argument constructor skips the network check, so -156 and
                        // -153 are kept as given.
                        payResult = new PayResult(-156);
                        payResult.setResultCode(0);
                    } else {
                        payResult = new PayResult(-153);
                        payResult.setResultCode(-1);
                    }
                    // Both outcomes are marked successful, so onPostExecute reports them through
                    // onSuccess.
                    payResult.setSuccess(true);
                } else if (iQueryCmwapResult == -1) {
                    String realProductId = DeviceUtil.getMobileInfo(this.context);
                    if (realProductId != null && realProductId.length() > 0)
                        chargeManager.getConfig().setProductId(realProductId);
                    chargeManager.getConfig().setPayType(30);
                    chargeManager.getConfig().setStatus(30);
                    // saveConfig is called before fetchRemoteConfig, so it runs whether or not the
                    // fetch then succeeds.
                    chargeManager.saveConfig();
                    if (chargeManager.fetchRemoteConfig() == -1) {
                        payResult = chargeManager.charge(this.amount, listener);
                    } else {
                        payResult = new PayResult(-154, this.context);
                        payResult.setSuccess(false);
                        payResult.setResultCode(0);
                        Logger.writeErrorLog("APICmwapTask", "提示信息：充值失败,请稍候再次尝试。\r\n失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n", context,
                                ErrorCodes.LOG_CATEGORY, ErrorCodes.LOG_SEVERITY);
                    }
                }
            }
        }
        return payResult;
    }

    @Override
    protected final void onPostExecute(Object object) {
        // The cast relies on doInBackground returning a PayResult. Both branches pass 9 as the
        // first callback argument.
        PayResult payResult = (PayResult) object;
        super.onPostExecute(payResult);
        if (payResult.isSuccess())
            this.callback.onSuccess(9, payResult);
        else
            this.callback.onFailure(9, payResult);
    }
}
