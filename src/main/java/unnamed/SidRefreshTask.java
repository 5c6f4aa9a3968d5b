/*
 * Runs forever on its own thread. Once a minute it sends a refreshLogin request with the current
 * sid, provided the sid is valid and no earlier refresh is pending.
 */
package unnamed;

import android.content.Context;

/**
 * 刷新SID线程
 */
final class SidRefreshTask implements Runnable {
	final SidManager manager;
	final Context context;
	
    SidRefreshTask(SidManager manager, Context context){
    	this.manager = manager;
    	this.context = context;
    }
    
	@Override
    public final void run(){
        while (true) {
        	SidUpdateCallback callback = 
        			new SidUpdateCallback(manager, context);
        	
        	if (manager.sidStatus == 0 && 
        			SdkConfig.getInstance().getSidModel().isSidValid()) {
        		// Setting 1 before sending keeps later passes from sending again until
        		// SidUpdateCallback resets it.
        		manager.sidStatus = 1;
        		
        		Logger.debug("SidHandler","sid refresh @:"+ DateUtil.getNow());
				SidModel model = SdkConfig.getInstance().getSidModel();
				if(model.isSidValid()){
					RequestParams params = new RequestParams(context, "ucid.user.refreshLogin");
					RefreshSidData data = new RefreshSidData();
					data.setSid(model.getSid());
					params.setData(data);
					AsyncRequestTask task = new AsyncRequestTask(context, callback, 308);
					task.execute(ServerUrl.getUcidUrl(context), params);					
				}
        	}
        	
        	try {
				// 60000 ms is one minute. An interrupt is ignored and does not end the loop.
				Thread.sleep(60000);
			} catch (InterruptedException e) {
			}
        }
    }
}
