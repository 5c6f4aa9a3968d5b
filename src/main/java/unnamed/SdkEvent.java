/*
 * Result of an SDK call: an id, success flag, error code, message, payload and a flag telling
 * whether the SDK should exit. The static factories build fixed outcomes with set codes, and the
 * JSON constructor fills the same fields from a server reply.
 */
package unnamed;

/**
 * 
 * SDK通知状态消息封装，用于处理SDK通知到客户端的相关信息 包括通知状态、错误代码及描述、及具体业务相关数据
 */

public final class SdkEvent {
	// 请求流水号
	public long id = 0;

	// 事件是否成功
	public boolean success = false;

	// 错误码
	public int errCode = 0;

	// 错误描述
	public String msg = null;

	// 通知相关数据
	public Object data = null;

	/*
	 * 用来控制是否需要退出SDK
	 */
	public boolean sdkExited;

	public SdkEvent(boolean success, String msg, int errCode, Object data) {
		this.success = success;
		this.msg = msg;
		this.errCode = errCode;
		this.data = data;
		// Every event from this constructor asks to exit; successKeepRunning clears the flag
		// afterwards, and the no-arg constructor leaves it false.
		this.sdkExited = true;
	}

	public SdkEvent() {

	}

	public static SdkEvent successEvent(Object data) {
		return new SdkEvent(true, "", 0, data);
	}

	public static SdkEvent successKeepRunning(Object data) {

		SdkEvent event = new SdkEvent(true, "", 0, data);
		event.sdkExited = false;
		return event;
	}

	public static SdkEvent networkError() {

		return new SdkEvent(false, "网络错误，请稍候重试", 3, null);
	}

	public static SdkEvent paramEncodeError() {

		return new SdkEvent(false, "参数编码出错", 1, null);
	}

	public static SdkEvent paramInvalid() {

		return new SdkEvent(false, "参数非法", 2, null);
	}

	public static SdkEvent sdkNotInitialized() {

		// Uses the same code 2 as paramInvalid, so only msg tells these two apart.
		return new SdkEvent(false, "游戏SDK尚未初始化", 2, null);
	}

	public static SdkEvent userExit(Object data) {

		return new SdkEvent(false, "user exit sdk", -1, data);
	}

	/**
	 * The id argument is used only when the reply is null, which gives errCode 3 like
	 * networkError; sdkExited stays false on every path here.
	 */
	public SdkEvent(JsonObject jsonObject, long id) {

		// network unavaliable
		if (jsonObject == null) {
			this.id = id;
			this.msg = "网络连接错误,请稍候再试";
			this.errCode = 3;
			this.success = false;
			this.data = null;
		} else {
			try {
				// get sdk status info
				JsonObject jsstate = jsonObject.getJSONObject("state");
				int code = jsstate.getInt("code");
				this.msg = jsstate.getString("msg");

				// Server code 1 means success and maps to errCode 0; any other code is copied,
				// e.g. code 5 gives errCode 5 and success false.
				if (code == 1) {
					this.errCode = 0;
					this.success = true;
				} else {
					this.errCode = code;
					this.success = false;
				}

				// get sdk request sequence
				this.id = jsonObject.getLong("id");

				// get sdk data
				this.data = jsonObject.get("data");
			} catch (JsonException e) {
				// msg and errCode are overwritten, but id stays 0 unless it was parsed before the
				// failure.
				this.data = null;
				this.msg = "网络错误";
				this.errCode = -1;
				this.success = false;
			}
		}
	}

	@Override
	public final String toString() {

		StringBuffer sb = new StringBuffer();
		// The prefix is a fixed label that does not depend on any field.
		sb.append("UCSdkEvent [");
		sb.append("id=").append(this.id).append(", success=").append(this.success);
		sb.append(", errCode=").append(this.errCode);
		sb.append(", msg=").append(this.msg);
		sb.append(", data=").append(this.data);
		sb.append(", sdkExited=").append(this.sdkExited).append("]");
		return sb.toString();
	}
}
