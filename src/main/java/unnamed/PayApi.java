/*
 * Builds JSON request bodies for payment calls and parses payment-configuration replies. Each
 * public request method fills a JsonObject. If encoding throws a JsonException, it reports
 * SdkEvent.paramEncodeError to the callback and stops. Otherwise it sends the body to
 * SdkController's payUrl with a method name and a callback that wraps the reply.
 * ChannelListCallback and PayWayListCallback call the parsers here to turn replies into
 * PickerItem, RequestParams2, PayWayDetail, InputConstraint and AmountInputRecord objects. The
 * list parsers skip elements that fail. The object parsers log the error and return whatever was
 * filled before it.
 */
package unnamed;

import java.util.Vector;

public final class PayApi {
    /**
     * A single logger shared by every method here and exposed through getLog.
     */
    private static Logger2 log = Logger2.forTag("");

    /**
     * Builds one PickerItem per array element: tpcode becomes index, tpname becomes label, and the
     * way array becomes options. An element that throws is logged and left out, so the result can
     * be shorter than arr. An empty array gives an empty Vector.
     */
    protected static Vector parseThirdPartyList(JsonArray arr) {
        Vector groups = new Vector();
        for (int i = 0; i < arr.list.size(); i++) {
            PickerItem group = new PickerItem();
            try {
                JsonObject obj = arr.getJsonObject(i);
                group.index = obj.getInt("tpcode");
                group.label = obj.getString("tpname");
                group.options = parseServiceList(obj.getJSONArray("way"));
                groups.addElement(group);
            } catch (JsonException err) {
                log.log(0, "" + arr.toString() + "`err=" + err.toString());
            }
        }
        return groups;
    }

    /**
     * Fills a PayWayDetail field by field. ptype.code becomes sort, and tips.head and tips.foot
     * become name and icon. At the first JsonException the remaining fields keep their defaults,
     * and the partly filled object is still returned, never null.
     */
    protected static PayWayDetail parseChargeInfo(JsonObject json) {
        PayWayDetail detail = new PayWayDetail();
        try {
            detail.id = json.getInt("");
            detail.sort = json.getJSONObject("ptype").getInt("code");
            JsonObject tips = json.getJSONObject("tips");
            detail.name = tips.getString("head");
            detail.icon = tips.getString("foot");
            detail.amountInput = parseSelectField(json.getJSONObject(""));
            detail.userInput = parseInputField(json.getJSONObject(""));
            detail.extraInput = parseInputField(json.getJSONObject(""));
        } catch (JsonException err) {
            log.log(0, "" + err.toString());
        }
        return detail;
    }

    static Logger2 getLog() {
        return log;
    }

    /**
     * Requests the configuration of one pay way by its id; the reply reaches callback as a
     * PayWayDetail through PayWayListCallback.
     */
    public static void requestPayWayUsage(int wayId, ResultCallback callback) {
        JsonObject json = new JsonObject();
        try {
            json.put("payway", wayId);
        } catch (JsonException err) {
            log.log(0, "" + err.toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return;
        }
        RequestSender.send(SdkController.getInstance().payUrl, json, "pay.charge.config.paywayUsage", new PayWayListCallback(callback));
    }

    public static void payByCard(String cardNo, String cardPsw, int wayId, String amount, ResultCallback callback) {
        JsonObject json = new JsonObject();
        try {
            json.put("", SdkAccount.currentLogin.title);
            json.put("payWay", wayId);
            // A non-integer amount such as "10.5" makes Integer.parseInt throw
            // NumberFormatException. That is not a JsonException, so it reaches the caller, and no
            // request is sent and no callback is made.
            json.put("payAmount", Integer.parseInt(amount));
            json.put("callbackInfo", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.callbackInfo));
            json.put("roleId", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.roleId));
            json.put("roleName", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.roleName));
            json.put("grade", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.grade));
            json.put("cardNo", cardNo);
            json.put("cardPassword", cardPsw);
            json.put("callbackUrl", "");
        } catch (JsonException err) {
            // the card password is kept out of the log
            log.log(0, "" + cardNo + "`wayId=" + wayId + "`amount=" + amount + "`err=" + err.toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return;
        }
        // CardPayHandler receives both the caller's callback and wayId to handle the reply.
        RequestSender.send(SdkController.getInstance().payUrl, json, "pay.charge.card.pay", new CardPayHandler(callback, wayId));
    }

    /**
     * Builds the same body as payByCard, but with a fixed payWay and udCount in place of the card
     * fields and amount. The request method name is taken from sourceId, and the same parseInt
     * rule applies to amount.
     */
    public static void payByUdCount(String amount, String sourceId, ResultCallback callback) {
        JsonObject json = new JsonObject();
        try {
            json.put("", SdkAccount.currentLogin.title);
            json.put("payWay", 1022);
            json.put("udCount", Integer.parseInt(amount));
            json.put("callbackInfo", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.callbackInfo));
            json.put("roleId", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.roleId));
            json.put("roleName", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.roleName));
            json.put("grade", StrUtil.nullToEmpty(GameSdk.getInstance().loginOptions.grade));
            json.put("callbackUrl", "");
        } catch (JsonException err) {
            log.log(0, "" + amount + "`err=" + err.toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return;
        }
        RequestSender.send(SdkController.getInstance().payUrl, json, sourceId, new UPointPayHandler(callback));
    }

    /**
     * Sends order as ptype; ChannelListCallback turns the reply into a Vector of PickerItem groups
     * before callback sees it.
     */
    public static void requestPayWays(String order, ResultCallback callback) {
        JsonObject json = new JsonObject();
        try {
            json.put("ptype", order);
        } catch (JsonException err) {
            log.log(0, "" + order);
            callback.onResult(SdkEvent.paramEncodeError());
            return;
        }
        RequestSender.send(SdkController.getInstance().payUrl, json, "pay.charge.config.payway", new ChannelListCallback(callback));
    }

    /**
     * The body carries only a field from the current login; UPointQueryHandler handles the reply.
     */
    public static void queryUpiontBalance(ResultCallback callback) {
        JsonObject json = new JsonObject();
        try {
            json.put("", SdkAccount.currentLogin.title);
        } catch (JsonException err) {
            log.log(0, "" + err.toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return;
        }
        RequestSender.send(SdkController.getInstance().payUrl, json, "pay.upiont.up.queryBalance", new UPointQueryHandler(callback));
    }

    /**
     * Returns null, not an empty Vector, for a null or empty array, so PickerItem.options can be
     * null. Elements that fail are logged and skipped.
     */
    private static Vector parseServiceList(JsonArray arr) {
        if (arr == null || arr.list.size() <= 0) {
            return null;
        }
        Vector list = new Vector();
        for (int i = 0; i < arr.list.size(); i++) {
            try {
                JsonObject obj = arr.getJsonObject(i);
                RequestParams2 item = new RequestParams2();
                item.status = obj.getInt("");
                item.message = obj.getString("name");
                item.extra = obj.getString("");
                item.data = obj.getString("service");
                list.addElement(item);
            } catch (JsonException err) {
                log.log(0, "" + arr.toString());
            }
        }
        return list;
    }

    private static InputConstraint parseInputField(JsonObject json) {
        InputConstraint field = new InputConstraint();
        try {
            field.label = json.getString("label");
            // Only an isnum value of exactly 1 marks the field as numeric.
            field.isNum = json.getInt("isnum") == 1;
            field.regxStr = json.getString("regx");
            // widths is created before the width array is read, so if that read throws, widths is
            // an empty Vector. An earlier failure leaves widths at its default.
            field.widths = new Vector();
            JsonArray arr = json.getJSONArray("width");
            for (int i = 0; i < arr.list.size(); i++) {
                field.widths.addElement(arr.get(i));
            }
        } catch (JsonException err) {
            log.log(0, "" + err.toString());
        }
        return field;
    }

    /**
     * Reads label, unit as currency, default as defaultValue, and the value array into values.
     * Like parseInputField, it returns a partly filled object when a read throws.
     */
    private static AmountInputRecord parseSelectField(JsonObject json) {
        AmountInputRecord field = new AmountInputRecord();
        try {
            field.label = json.getString("label");
            field.currency = json.getString("unit");
            field.defaultValue = json.getInt("default");
            field.values = new Vector();
            JsonArray arr = json.getJSONArray("value");
            for (int i = 0; i < arr.list.size(); i++) {
                field.values.addElement(arr.get(i));
            }
        } catch (JsonException err) {
            log.log(0, "" + err.toString());
        }
        return field;
    }
}
