package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 日志上传类
 */
public final class LogUploader {
	
	/**
	 * Set when an upload thread starts; LogUploadTask clears it when it has read the log files, or
	 * at once when it cannot write them.
	 */
	static volatile boolean uploading = false;
	/**
	 * The limit is in KB, default 10, and the server config may change it.
	 */
	static int logSizeLimitKb = 10;
	private static boolean enabled = true;
	private static Thread uploadThread = null;
	
	static String readLogFiles(ArrayList logFileList){
		if(logFileList.size()==0){
			return "";
		}
		
		StringBuffer content = new StringBuffer();
		for(int i=0; i<logFileList.size();i++){
			File file = (File)logFileList.get(i);
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String line;
				while(true){
					line = reader.readLine();
					if(line==null){
						break;
					}
					// only lines with five fields are kept
					if(line.split("`").length == 5){
					      content.append(line+"\r\n");					
					}
				}
			} catch (Exception e) {
				System.err.println("read log file exception:"+e.getMessage());
			} finally {
				if(reader!=null){
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}
		}
		// An empty file list returns "" uncompressed. Otherwise the kept lines are compressed,
		// even when none matched.
		return CompressUtil.compressString(content.toString());
	}
	
	public static void setLogSizeLimit(int limit){
		logSizeLimitKb = limit;
	}
	
	/**
	 * 开启logUploader线程
	 * @param context
	 */
	public static synchronized void startUpload(Context context){
		// The URL depends on the login state. No thread starts without a URL, or while one is
		// running or upload is turned off.
		String payUrl = ServerUrl.
				getPayUrl(SdkConfig.getInstance().isLoggedIn(), context);
		
		if(!uploading && enabled && 
				(payUrl!=null && payUrl.length()>0)){
			uploading  =true;
			uploadThread = new Thread(new LogUploadTask(context));
			uploadThread.start();
		}
	}
	
	public static void setEnabled(boolean enable){
		enabled = enable;
	}
}
