/*
 * Drives a two-step start-up chain. A 301 response stores the si value, and onSuccess then sends
 * the 302 system-config request with this same callback. A 302 response sets the ucid and pay
 * hosts and the log-upload settings; onSuccess then enables SdkConfig and reports 0 to the account
 * callback, while onFailure reports -100. parseResponse keeps the parsed state in a field that
 * onSuccess and onFailure read, so both rely on it having run for the same response.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SidInitCallback implements PayCallback{
	final SidManager manager;
	final boolean fromRefresh;
	final Context context;
	/**
	 * Holds the last parsed state, read by onSuccess for the message and by onFailure for the
	 * error text. It is null until a response is parsed.
	 */
	private ResponseState result;
	
	SidInitCallback(SidManager manager, Context context, boolean fromRefresh){
		this.manager = manager;
		this.context = context;
		this.fromRefresh = fromRefresh;
	}
	
	@Override
	public final StatusInfo parseResponse(int protocolTag, String data){
		boolean isOperationSuccess = false;
		ResponseBody result = new ResponseBody(data);
		this.result = result.getState();
		switch(protocolTag) {
		case 301:
			if(result.getState().getCode() == 1){
				JSONObject json = (JSONObject) result.getData();
				if(json.has("si")){
					try {
						String si = json.getString("si");
						// A missing or empty si leaves the result unsuccessful.
						if (si != null && si.length() > 0) {
							SdkPrefs.setSi(context, si);
							Logger.debug("SidHandler","si value:" + si);
							isOperationSuccess = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.warn("SidHandler", e.toString());
					}
				}
			}
			break;
		case 302:
			if(result.getState().getCode() == 1){
				JSONObject json = (JSONObject) result.getData();
				try {
					if(json.has("host")){
						JSONArray jsonArray = json.getJSONArray("host");
						
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject detail;
							try {
								detail = jsonArray.getJSONObject(i);
								if(detail.has("scope") && detail.has("url")){
									String category = detail.getString("scope");
									String url = detail.getString("url");
									// Scope names are matched ignoring case, and entries with an
									// empty url are ignored; any other scope is skipped.
									if(category.equalsIgnoreCase("ucid") && url.length()>0 ){
										ServerUrl.setUcidUrl(url, context);/*分别设置相应服务器域名*/
									}
									if(category.equalsIgnoreCase("pay") && url.length()>0){
										ServerUrl.setPayUrl(url, context);/*分别设置相应服务器域名*/
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Logger.warn("SidHandler", e.toString());
							}
							// This is set for every array element, even one that failed to parse,
							// so any non-empty host array makes the 302 result successful.
							isOperationSuccess  = true;
						}
					}
					
					if(json.has("log")){
						JSONObject logObject = json.getJSONObject("log");
						if(logObject.has("size")){
							LogUploader.setLogSizeLimit(logObject.getInt("size"));
						}
						if(logObject.has("upload")){
							// Only the value 1 enables uploading; any other number disables it.
							LogUploader.setEnabled(1==logObject.getInt("upload") 
									? true:false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.warn("SidHandler", e.toString());
				}
			}
			
			break;
		default:
		}
		
		// The status carries the server's code and message whatever the tag, with success decided
		// above. Unknown tags never succeed.
		PayStatus result2 = new PayStatus(this.result.getCode(), 
				this.result.getMsg(), context);
		result2.setSuccess(isOperationSuccess);
		
		return result2;
	}
	
	@Override
	public final void onSuccess(int protocolTag, StatusInfo response){
		switch(protocolTag) {
		case 301:
			ConfigRequester.requestSystemConfig(context, this,
                    302, fromRefresh);
			
			break;
		case 302:
			Logger.debug("SidHandler","ucid host:"+ServerUrl.getUcidUrl(context));
			Logger.debug("SidHandler","pay host:"+ServerUrl.getPayUrl(context));
			SdkConfig.getInstance().enabled = true;
			if(PaySdkManager.getInstance().getAccountCallback()!=null){
				PaySdkManager.getInstance().getAccountCallback().onResult(0, result.getMsg());
			}
			break;
		default:
		}
	}
	
	@Override
	public final void onFailure(int protocolTag, StatusInfo response){
		String message = "";
		// The server message is preferred; the response's own message is used only when there is
		// no non-empty state message.
		if(this.result != null && this.result.getMsg()!=null && this.result.getMsg().length()>0){
			message = this.result.getMsg();
		}else if (response != null){
			message = response.getMessage();
		}
		Logger.writeErrorLog("SidHandler","initSiAndHost error:"+message, context, 
				ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_NETWORK);
		if(PaySdkManager.getInstance().getAccountCallback()!=null){
			PaySdkManager.getInstance().getAccountCallback().onResult(-100, 
					"初始化错误:"+message);
		}
	}
}
