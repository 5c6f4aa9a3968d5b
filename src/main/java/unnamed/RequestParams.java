/*
 * Assembles the full request text: a millisecond timestamp as "id", the service name, the payload
 * from setData under "data", and the game and client sections. The game and client parameter
 * objects are static, so every instance shares them. toString refreshes the client's device info
 * on each call and returns the JSON as a string.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class RequestParams {
	private static ClientParams clientParams;
	private static GameParams gameParams;
	private JsonPayload data;
	private Context context;
	private long timestamp;
	private String service;

	public RequestParams(Context context, String service) {
		this.context = context;
		// Client parameters are rebuilt as long as no si value has been stored.
		if (clientParams == null) {
			clientParams = new ClientParams(this.context);
		} else if (!clientParams.hasSessionId()) {
			clientParams = new ClientParams(this.context);
		}

		// Created once and never rebuilt, but its toJson rereads SdkConfig, so later config
		// changes still reach later requests.
		if (gameParams == null) {
			gameParams = new GameParams(this.context);
		}

		this.service = service;
	}

	public String getService() {
		return this.service;
	}


	public void setData(JsonPayload data) {
		this.data = data;
	}
	
	@Override
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			// Taken again on every call, so serialising one instance twice can give two different
			// ids; calls within the same millisecond share one id.
			this.timestamp = System.currentTimeMillis();
			obj.put("id", this.timestamp);
			obj.put("service", service);
			if (this.data != null) {
				obj.put("data", this.data.toJson());
			} else {
				obj.put("data", "");
			}
			if(gameParams != null){
				obj.put("game", gameParams.toJson());
			}else{
				obj.put("game", "");
			}
			if (clientParams != null) {
				clientParams.collectDeviceInfo();
				obj.put("client", clientParams.toJson());
			} else {
				obj.put("client", "");
			}
		} catch (Exception e) {
			Logger.warn("SDKServerRequestParams", e.toString());
		}
		
		return obj.toString();
	}
}
