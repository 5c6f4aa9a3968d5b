/*
 * Builds the system-config and pay-way-usage requests and hands each to an AsyncRequestTask. The
 * tag, 302 or 307, tells the callback which response it is parsing.
 */
package unnamed;

import android.content.Context;

/**
 * 系统配置处理类
 */
public final class ConfigRequester {

	/**
	 * 请求系统配置
	 * @param context
	 * @param callback
	 * @param requestType
	 */
    public static void requestSystemConfig(Context context, PayCallback callback,
										   int requestType, boolean fromRefresh){
    	RequestParams requestParams = new RequestParams(context, "system.config");
		HostData data = new HostData();
		// fromRefresh serves both as the debug flag in the request data and as the selector for
		// the pay server URL.
		data.setDebug(fromRefresh);
		Logger.debug("API", "debug mode:"+fromRefresh);
		requestParams.setData(data);
		
		AsyncRequestTask task = new AsyncRequestTask(context, callback, 302);
		task.execute(ServerUrl.getPayUrl(fromRefresh, context), requestParams);
    }

	/**
	 * 请求用户支付渠道所需的信息
	 * @param context
	 * @param callback
	 * @param requestType
	 */
	public static void requestPayWayUsage(Context context,
										  PayCallback callback, int requestType) {
		RequestParams requestParams = new RequestParams(context, "pay.charge.config.paywayUsage");
		ChannelDetailData data = new ChannelDetailData();
		data.setPayWay(requestType);
		requestParams.setData(data);
		AsyncRequestTask task = new AsyncRequestTask(context, callback, 307);
		// This call picks the URL from the context alone.
		task.execute(ServerUrl.getPayUrl(context), requestParams);
	}
}
