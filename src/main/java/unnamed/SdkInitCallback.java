/*
 * Handles the SDK initialization result, logging it and on success marking OnlineService as
 * initialized. In every case it then wakes one thread waiting on the manager's monitor.
 */
package unnamed;

/**
 * sdk初始化完成回调
 */
final class SdkInitCallback implements ResultListener {
	private final OnlineService manager;

	SdkInitCallback(OnlineService manager) {
		this.manager = manager;
	}

	@Override
	public final void onComplete(SdkEvent event) {
		if (!event.success) {
			String message = event.msg;
			Log.error(new StringBuffer("uc初始化失败").append(message).toString());
                } else {
                        Log.info("SDK初始化成功!");
                        OnlineService.markInitialized(true);
                }
                // notify must be called while holding the manager's monitor, otherwise it throws
                // IllegalMonitorStateException; it runs after markInitialized so a woken thread
                // sees the updated state.
                synchronized (this.manager) {
                        this.manager.notify();
                }
	}
}
