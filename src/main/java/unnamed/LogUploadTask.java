package unnamed;

import android.content.Context;

import cn.uc.gamesdk.LogLevel;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects finished error-level log files up to a size limit and sends them compressed as one
 * system.sdklog request. It deletes them once the server answers code 1, then clears
 * LogUploader.uploading so that startUpload can launch another run.
 */
final class LogUploadTask implements Runnable {
	final Context context;
	
	LogUploadTask(final Context context){
		this.context = context;
	}
	
	@Override
	public final void run(){
		int logLevel = LogLevel.ERROR.ordinal();
		String logPath = this.context.getFilesDir().getPath()+Logger.getLogDir(logLevel);
		File logFile = new File(logPath);
		// If the directory cannot be written, the task stops here but still clears the flag.
		if(logFile == null || !logFile.canWrite()){
			LogUploader.uploading = false;
			return;
		}
		
		if(!logFile.exists()){
			logFile.mkdirs();
		}
	
		File[] listedFiles = logFile.listFiles();
		String currentLogFileName = Logger.getLogFileName(logLevel);
		
	    ArrayList fileList = new ArrayList();
		long limit = LogUploader.logSizeLimitKb * 1024; //bytes
		long current = 0;
		for(int i=0; i<listedFiles.length; i++){
			File file = listedFiles[i];
			
			// The file named by Logger.getLogFileName is never collected or deleted.
			if(file.isFile() && !currentLogFileName.equals(file.getName())){
				fileList.add(file);
				current += file.length();
			}
			// The limit is checked after a file is added, so the total can pass it by one file.
			// With the default 10 KB (10240 bytes) and two 6000-byte files, both are taken (12000
			// bytes) before the loop stops.
			if(current >= limit){
				break;
			}
		}
	
		String content = LogUploader.readLogFiles(fileList);
		if(content!=null && content.length() > 0){
			RequestParams requestParams = new RequestParams(context, "system.sdklog");
			ContentData contentData = new ContentData();
			contentData.setContent(content);
			requestParams.setData(contentData);
			
			String response = HttpSender.send(context, 
					ServerUrl.getPayUrl(SdkConfig.getInstance().isLoggedIn(), context), requestParams);
			
			ResponseState state = new ResponseBody(response).getState();
			Logger.debug("UploadLogHandler","check status:" + (1 == state.getCode()));
			// Files are deleted only on code 1, so after a failed send they are collected again on
			// the next run.
			if(1 == state.getCode()){
				//clean log files.
				if(fileList.size()!=0){
					for(int i=0; i<fileList.size();i++){
						File file = (File)fileList.get(i);
						Logger.debug("UploadLogHandler", "delete log file:"+file.getName());
						file.delete();
					}
				}
			}
		}
		LogUploader.uploading = false;
	}
}
