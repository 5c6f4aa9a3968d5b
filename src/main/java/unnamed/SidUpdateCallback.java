/*
 * Handles the response to a sid refresh request. Code 1 with sid and timeout updates the stored
 * sid, and code 11 clears it. Both onSuccess and onFailure reset SidManager.sidStatus to 0 so that
 * SidRefreshTask can send the next refresh.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

final class SidUpdateCallback implements PayCallback{
	final SidManager manager;
	final Context context;
	
	SidUpdateCallback(SidManager manager, Context context){
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public final StatusInfo parseResponse(int protocolTag, String data){
		boolean sidUpdated = false;
		Logger.debug("SidHandler","sid update response:"+data);
		ResponseBody result = new ResponseBody(data);
		ResponseState state = result.getState();

		
		if(state.getCode() == 1){
			JSONObject json = (JSONObject) result.getData();		

			try {
				// Both fields must be present; otherwise the sid stays as it is and the result is
				// unsuccessful.
				if (json.has("sid") && json.has("timeout")) {
					String sid = json.getString("sid");
					int timeout = json.getInt("timeout");
					sidUpdated = SdkConfig.getInstance().getSidModel().updateSid(sid, timeout);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(json.toString().length()>0){
					Logger.writeErrorLog("SidHandler", json.toString(), context, ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_PARSE);
				}
			}
		}
		
		if(state.getCode() == 11){
			/**
			 * sid 失效清空
			 */
			SidModel sidModel = SdkConfig.getInstance().getSidModel();
			sidModel.clearSid();
		}
		// Code 1 is fixed here; only the success flag shows whether updateSid accepted the new
		// sid.
		PayStatus result2 = new PayStatus(1);
		result2.setSuccess(sidUpdated);
		
		return result2;
	}
	
	@Override
	public final void onSuccess(int protocolTag, StatusInfo response){
		/**
		 * 清空
		 */
		manager.sidStatus = 0;
	}
	
	@Override
	public final void onFailure(int protocolTag, StatusInfo response){
		Logger.writeErrorLog("SidHandler","Fail to update sid, responsecode:"+
				response.getCode()+"@"+response.getMessage(), context, 
				ErrorCodes.CATEGORY_API, ErrorCodes.SUBCATEGORY_NETWORK);
		// Without this reset, sidStatus would stay 1 and the refresh loop would never send again.
		manager.sidStatus = 0;
	}
}
