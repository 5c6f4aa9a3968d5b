/*
 * Singleton that starts the background sid refresh thread and the si and host request chain,
 * skipping the si step when an si is already stored.
 */
package unnamed;

import android.content.Context;

/**
 * 刷新SID模块
 */
public final class SidManager {
	private static SidManager instance = null;
	private Thread refreshThread;
	/**
	 * 0 means no refresh request is pending and 1 means one is in flight. SidRefreshTask sets 1,
	 * and SidUpdateCallback resets it to 0.
	 */
	volatile int sidStatus;

	private SidManager(){}
	
	public static synchronized SidManager getInstance(){
		if(instance == null){
			instance = new SidManager();
		}
		return instance;
	}
	
	public final void startRefreshThread(Context context){
		// A new thread starts only when none exists or the old one has ended, so repeated calls
		// keep a single refresh loop.
		if(refreshThread==null || !refreshThread.isAlive()){
			sidStatus = 0;
			refreshThread = new Thread(new SidRefreshTask(this, context));
			refreshThread.start();
		}
	}
	
	public final void requestSid(Context context, boolean fromRefresh) {
		SidInitCallback callback = new SidInitCallback(this, context, fromRefresh);
		
		if(SdkPrefs.getSi(context) !=null){
			ConfigRequester.requestSystemConfig(context, callback, 
					302, fromRefresh);
		}else{
			Logger.debug("SidHandler", "begin get si!");
			RequestParams requestParams = new RequestParams(context, "si.apply");
			AsyncRequestTask task = new AsyncRequestTask(context, callback,
					301);
			task.execute(ServerUrl.getUcidUrl(fromRefresh, context),
					requestParams);
		}
	}
}
