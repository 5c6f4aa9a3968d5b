/*
 * Loads key=value lines from an asset file once into a static map and answers lookups from it;
 * getChannelId adds a fallback when the key is absent or empty.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class ChannelConfig{
	private static String CONFIG_FILE = "UCGameConfig.ini";
	private static HashMap configMap = null;
	
	/**
	 * 获取channelId
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context){
		String value = readConfigValue(context, "channelId");
		if(value==null || value.length() <=0){
			value =  "JY_2";
		}
		return value;
	}
	
	private static String readConfigValue(Context context,String key) {
		// The map exists before reading starts, so a failed or partial read is never retried, and
		// lookups then return "".
		if(configMap == null){
			configMap = new HashMap();
			InputStream inputStream = null;
			try{
				inputStream = context.getAssets().open(CONFIG_FILE);
				InputStreamReader inputStreamReader =  new InputStreamReader(inputStream);
			    BufferedReader reader = new BufferedReader(inputStreamReader);
			    String line;
			    String[] strings;
			    while ((line = reader.readLine()) != null) {
			    	line = new String(SecurityUtil.encryptToBytes(LineProcessor.processLine(line)));
			    	// Limit 2 keeps any later '=' in the value: "a=b=c" gives key "a" and value
			    	// "b=c". Lines without '=' are dropped, and the first value seen for a key
			    	// wins.
			    	strings = line.split("=",2);
			    	if( 2== strings.length && !configMap.containsKey(strings[0])){
			    		configMap.put(strings[0], strings[1]);
			    	}
			    }
			}catch (Exception e) {
			}finally{
				if(inputStream != null){
					try{
						inputStream.close();
					}catch (Exception e) {
					}
				}
			}
		}
		return configMap.get(key)!=null ? (String) configMap.get(key):"";
	}
	
}
