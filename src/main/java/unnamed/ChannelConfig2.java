/*
 * Loads channel settings once, when the class is first initialized: the static block reads a
 * bundled resource as UTF-8 text, decodes it with PayloadCodec's second key set and parses it into
 * a shared static table of key/value pairs. getChannelId prefers the channelId entry from that
 * table and falls back to the channelId field of the AppConfig instance, returning null when both
 * are blank. Because the work runs in the static initializer, the resource is read only once per
 * class loading, and a missing resource gives null content that is passed to StrUtil.isBlank.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 渠道配置
 *
 */
public final class ChannelConfig2 {

    /**
     * The leading slash makes getResourceAsStream resolve this from the classpath root, not
     * relative to the package.
     */
    private static String resName = "/UCGameConfig.ini";

    /**
     * Holds String keys and String values, and is filled only by parseConfig during static
     * initialization.
     */
    private static Hashtable settings = new Hashtable();

    static {
        String content = readConfigFile();
        if (!StrUtil.isBlank(content)) {
            // decodeStringWithSecondKey returns null if Base64 decoding fails, and that null
            // reaches parseConfig's blank check.
            content = PayloadCodec.decodeStringWithSecondKey(content);
            parseConfig(content);
        }
    }

    public static String getChannelId() {
        if (!StrUtil.isBlank(getSetting("channelId"))) {
            return getSetting("channelId");
        }
        if (!StrUtil.isBlank(AppConfig.getInstance().channelId)) {
            return AppConfig.getInstance().channelId;
        }
        return null;
    }

    private static String getSetting(String key) {
        if (settings.containsKey(key)) {
            return (String) settings.get(key);
        }
        return null;
    }

    private static String readConfigFile() {
        // The instance exists only to reach a Class object for the resource lookup.
        InputStream inputstream = new ChannelConfig2().getClass().getResourceAsStream(resName);
        if (inputstream == null) {
            return null;
        }
        byte abyte0[] = new byte[1024];
        String tmp = null;
        StringBuffer stringbuffer = new StringBuffer();
        try {
            do {
                int i = inputstream.read(abyte0);
                if (i == -1) {
                    break;
                }
                tmp = new String(abyte0, 0, i, "UTF-8");
                stringbuffer.append(tmp);
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        String content = stringbuffer.toString().trim();
        return content;
    }

    private static void parseConfig(String content) {
        if (!StrUtil.isBlank(content)) {
            // Entries are separated by backticks and split on "=", so "a=1`b=2" becomes a→1 and
            // b→2.
            String[] confArr = StrUtil.split(content, "`");
            if (confArr == null || confArr.length <= 0) {
                return;
            }
            for (int i = 0; i < confArr.length; i++) {
                String as[] = StrUtil.split(confArr[i], "=");
                // Only the first two parts of each entry are stored, and a repeated key keeps its
                // last value because put replaces the earlier one.
                settings.put(as[0], as[1]);
            }
        }
    }

}
