/*
 * Handles the SDK login result: on success it reads the stored login name, passes it to
 * OnlineService.reportEvent and logs it; on failure it logs the event's message.
 */
package unnamed;

/**
 * 登陆回调
 */
final class LoginCallback implements ResultListener {
	private final OnlineService manager;

	LoginCallback(OnlineService manager) {
		this.manager = manager;
	}

	@Override
	public final void onComplete(SdkEvent event) {
		if (event.success) {
			AppConfig.getInstance();
			String name = AppConfig.getLoginName();
			OnlineService.reportEvent(name);
			Log.info(new StringBuffer("uc登录成功 ").append(name).toString());
		} else {
			Log.error(new StringBuffer("uc登录失败").append(event.msg).toString());
		}
	}
}
