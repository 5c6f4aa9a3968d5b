/*
 * Wraps a business payload in a request envelope and passes it to SdkHttpUtil.sendAsync. send
 * builds a JsonObject holding a sequence id taken from the current time, the service name, game
 * fields from AppConfig and ChannelConfig2, client fields and the caller's data. If building the
 * envelope throws, send logs at level 0, reports SdkEvent.paramEncodeError to the callback and
 * returns without sending. The sequence id is returned on both paths.
 */
package unnamed;

/**
 * 请求发送员
 *
 */
public class RequestSender {

    /**
     * Shared by every call, and its entries carry the SdkRequest tag.
     */
    private static Logger2 logger = Logger2.forTag("SdkRequest");

    /**
     * @param url
     *            目标地址
     * @param data
     *            请求数据
     * @param service
     *            业务名称
     * @param callback
     *            结果回调
     * @return 当前请求生成唯一批次号
     */
    public static long send(String url, JsonObject data, String service, ResultCallback callback) {
        JsonObject requestJsonObj = new JsonObject();
        // The id is the current time in milliseconds.
        long seqId = System.currentTimeMillis(); // 当前请求批次号
        try {
            requestJsonObj.put("", seqId);
            requestJsonObj.put("service", service);
            requestJsonObj.put("game", buildGameParams());
            requestJsonObj.put("client", buildClientParams());
            requestJsonObj.put("data", data);
        } catch (Exception e) {
            // Uses the backtick-separated key=value format that the other log messages use.
            logger.log(0, new StringBuffer().append("msg=json encode err`url=").append(url)
                    .append("`jsonStr=").append(data.toString())
                    .append("`service=").append(service).toString());
            callback.onResult(SdkEvent.paramEncodeError());
            return seqId;
        }
        // Reached only when the envelope was built, and the outcome arrives later through
        // callback.
        SdkHttpUtil.sendAsync(url, requestJsonObj.toString(), seqId, callback);
        return seqId;
    }

    /**
     * Failures are only logged, so a partly filled object can still be returned and sent.
     */
    private static JsonObject buildClientParams() {
        JsonObject params = new JsonObject();
        try {
            params.put("", "");
            params.put("", "java");
            params.put("", "");
            params.put("", "");
            params.put("", SiStore.getCoreName());
        } catch (Exception e) {
            logger.log(0, "msg=json encode err`method=getClientParams");
        }
        return params;
    }

    private static JsonObject buildGameParams() {
        JsonObject params = new JsonObject();
        try {
            params.put("", AppConfig.getInstance().gameCode);
            params.put("gameId", AppConfig.getInstance().gameId);
            // The value can be null when neither ChannelConfig2 source has a channel id.
            params.put("channelId", ChannelConfig2.getChannelId());
            params.put("serverId", AppConfig.getInstance().serverId);
        } catch (Exception e) {
            logger.log(0, "msg=json encode err`method=getGameParams");
        }
        return params;
    }

}
