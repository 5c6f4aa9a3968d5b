/*
 * Builds timestamped log entries for one fixed tag and sends them either to standard error or to a
 * per-day file. log formats the current date and time, wraps it with the tag and message in a
 * LogEntry, and then reads the microedition.platform property to choose the destination. On the
 * file path it writes only when level i is at or below AppConfig's logLevel, file connections are
 * supported and FileUtil.hasError is false. Every Throwable is caught, so a logging failure never
 * reaches the caller.
 */
package unnamed;

import java.util.Calendar;

/**
 * 日志类
 *
 */
public final class Logger2 {

    /**
     * Set once by the constructor and copied into each LogEntry.
     */
    private String tag = null;

    private Logger2(String str) {
        tag = str;
    }

    /**
     * 创建日志对象
     * 
     * @param str
     *            日志的标记
     * @return 日志对象实例
     */
    public static Logger2 forTag(String str) {
        return new Logger2(str);
    }

    /**
     * 记录日志
     * 
     * @param i
     *            日志的优先级别
     * @param o
     *            日志的信息
     */
    public final void log(int i, Object o) {
        try {
            String tag1 = tag;
            Calendar calendar = Calendar.getInstance();
            // The timestamp fields are not zero-padded, and the month adds one to Calendar's
            // zero-based value.
            LogEntry logEntry = new LogEntry(tag1,
                    new StringBuffer()
                            .append(calendar.get(Calendar.YEAR))
                            .append("-")
                            .append(calendar.get(Calendar.MONTH) + 1)
                            .append("-")
                            .append(calendar.get(Calendar.DAY_OF_MONTH))
                            .append(" ")
                            .append(calendar.get(Calendar.HOUR_OF_DAY))
                            .append(":").append(calendar.get(Calendar.MINUTE))
                            .append(":").append(calendar.get(Calendar.SECOND))
                            .toString(), o);
            String str = System.getProperty("microedition.platform");
            boolean emulator = str == null || "".equals(str.toLowerCase().trim()) || str.toLowerCase().trim().indexOf("") >= 0;

            // On this branch the entry goes to System.err without the log-level filter.
            if (emulator) {
                System.err.println(logEntry.toString());
            } else {
                // A smaller i marks a more important message: with logLevel 2, calls with i of 0,
                // 1 or 2 are written and 3 is dropped.
                if (AppConfig.getInstance().logLevel >= i) {
                    if (FileUtil.isFileSystemSupported() && !FileUtil.hasError) {
                        // 日志文件正常打开时，打印日志
                        FileUtil.deleteFile("file://localhost/E:/UCSDK/");
                        StringBuffer stringbuffer = new StringBuffer("file://localhost/E:/UCSDK/");
                        Calendar calendar1 = Calendar.getInstance();
                        // The file name is the directory, followed by the unpadded year, month and
                        // day digits, followed by .txt.
                        FileUtil.appendLine(
                                stringbuffer.append( new StringBuffer()
                                        .append(calendar1.get(Calendar.YEAR))
                                        .append(calendar1.get(Calendar.MONTH) + 1)
                                        .append(calendar1
                                                .get(Calendar.DAY_OF_MONTH))
                                        .toString()).append(".txt")
                                        .toString(), logEntry.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // Swallowing every Throwable keeps logging from interrupting the caller.
            e.printStackTrace();
        }
    }
}
