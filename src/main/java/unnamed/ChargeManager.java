package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Mobile-bill (cmwap) charge, run off the UI thread by ApiCmwapTask. The SDK server hands out the
 * phone's K, U and L values and the carrier gateway's login address (the KUL query); the gateway
 * login gives the pay user and key (key=value lines, CmwapLoginModel); the charge itself goes to the
 * SDK server. The values are kept in the cmwapcfgs table (RecordStore), the login in SdkPrefs. As
 * in PayStatus, -1 means done.
 */
public final class ChargeManager {
    private final Context context;
    private final RecordStore store;
    private OrderInfo config;
    private CmwapLoginModel login;

    public ChargeManager(Context context) {
        this.context = context;
        this.store = new RecordStore(context);
        ArrayList<OrderInfo> rows = store.query(null, "lastupdate DESC");
        this.config = rows.isEmpty() ? new OrderInfo() : rows.get(0);
        String info = SdkPrefs.getCmwapLoginInfo(context);
        if (info != null) {
            this.login = new CmwapLoginModel(info, true);
        }
    }

    /** -1 when K, U and L for this SIM are stored, else 0. */
    public int getUpdateStatus() {
        return config.getAppId() != null && config.getAppId().length() > 0
                && String.valueOf(DeviceUtil.getImsi(context)).equals(config.getPhone()) ? -1 : 0;
    }

    /**
     * Asks the SDK server for K, U and L: -1 when it gives them, 0 when it knows no phone number for
     * this SIM yet (the gateway login finds it, see PayTask), 1 on a refusal or no answer.
     */
    public int queryKul() {
        KULQueryData data = new KULQueryData();
        data.setSid(SdkConfig.getInstance().getSidModel().getSid());
        data.setPhone(DeviceUtil.getMobileInfo(context));
        RequestParams params = new RequestParams(context, "pay.cmwap.kul.query");
        params.setData(data);
        String body = HttpSender.send(context, ServerUrl.getPayUrl(context), params);
        ResponseBody reply = new ResponseBody(body != null ? body : "");
        if (reply.getState().getCode() != 1 || !(reply.getData() instanceof JSONObject)) {
            return 1;
        }
        JSONObject json = (JSONObject) reply.getData();
        config.setPhone(String.valueOf(DeviceUtil.getImsi(context)));
        config.setCallbackInfo(json.optString("referurl"));
        config.setTimestamp(System.currentTimeMillis());
        config.setAppId(json.optString("k"));
        config.setCpId(json.optString("u"));
        config.setOrderNo(json.optString("l"));
        return config.getAppId().length() > 0 ? -1 : 0;
    }

    public OrderInfo getConfig() {
        return config;
    }

    public void saveConfig() {
        ContentValues values = new ContentValues();
        values.put("lastupdate", config.getTimestamp());
        values.put("mobilenum", config.getProductId());
        values.put("kvalue", config.getAppId());
        values.put("uvalue", config.getCpId());
        values.put("lvalue", config.getOrderNo());
        values.put("imsi", config.getPhone());
        values.put("referurl", config.getCallbackInfo());
        values.put("downurl", config.getUserId());
        values.put("delaylogin", config.getStatus());
        if (store.update("imsi", config.getPhone(), values) == 0) {
            store.insert(values);
        }
    }

    /**
     * Logs in at the carrier gateway with K, U and L, unless a login of the last 30 minutes is
     * stored: -1 when the gateway gives a key (hret 0), else 1.
     */
    public int fetchRemoteConfig() {
        if (login != null && !login.isExpired() && login.getKey().length() > 0) {
            return -1;
        }
        try {
            String url = config.getCallbackInfo() + "?k=" + URLEncoder.encode(String.valueOf(config.getAppId()), "UTF-8")
                    + "&u=" + URLEncoder.encode(String.valueOf(config.getCpId()), "UTF-8")
                    + "&l=" + URLEncoder.encode(String.valueOf(config.getOrderNo()), "UTF-8");
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            CmwapLoginModel model = new CmwapLoginModel(body.toString("UTF-8"));
            if (!"0".equals(model.getHret()) || model.getKey().length() == 0) {
                return 1;
            }
            model.setMobileNum(config.getProductId());
            login = model;
            SdkPrefs.setCmwapLoginInfo(context, model.toJson());
            return -1;
        } catch (Exception e) {
            Logger.warn("ChargeManager", e.toString());
            return 1;
        }
    }

    /** Sends the charge to the SDK server; the reply is read as a card charge's. */
    public PayResult charge(float amount, ChargeListener listener) {
        CmccChargeRequest request = new CmccChargeRequest();
        request.setSid(SdkConfig.getInstance().getSidModel().getSid());
        request.setPayAmount(amount);
        request.setPayKey(login.getKey());
        request.setLoginKey(config.getOrderNo());
        request.setPhone(login.getMobileNum());
        request.setPayUserId(login.getUserId());
        request.setCallbackInfo(listener.getCallbackInfo());
        request.setRoleId(listener.getRoleId());
        request.setRoleName(listener.getRoleName());
        request.setGrade(listener.getGrade());
        RequestParams params = new RequestParams(context, "pay.charge.cmwap.pay");
        params.setData(request);
        String body = HttpSender.send(context, ServerUrl.getPayUrl(context), params);
        return body != null ? PayHandler.handlePayResponse(body, context) : new PayResult(context);
    }
}
