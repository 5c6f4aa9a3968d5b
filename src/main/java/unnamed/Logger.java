/*
 * Writes and prunes SDK log files on external storage and in the app's private files directory.
 * The static level set through setLevel gates debug and warn, which append a line to a per-level
 * external file. writeErrorLog writes without a level check, adds a backtick-separated record in
 * internal storage and starts LogUploader. Every public write first calls cleanOldLogs, which
 * removes files outside the last seven days from the external directories once per process. It
 * does the same once for the internal error directory after writeErrorLog has stored a Context.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

import cn.uc.gamesdk.LogLevel;

public final class Logger {

    /**
     * Defaults to ERROR; debug and warn compare ordinals against it, so the declaration order of
     * LogLevel decides which messages pass.
     */
    private static LogLevel level = LogLevel.ERROR;
    /**
     * Set only by writeErrorLog; until then cleanOldLogs skips the internal cleanup, which needs
     * this context for getFilesDir.
     */
    private static Context appContext;
    /**
     * Guards the internal error-directory cleanup and is set once that cleanup has run.
     */
    public static boolean externalCleaned = false;
    /**
     * Guards the external cleanup of all three level directories, so it runs on the first
     * cleanOldLogs call only.
     */
    public static boolean cleanedUp = false;

    public static LogLevel getLevel() {
        return level;
    }

    /**
     * Builds a name of the form date_levellog.txt, the same shape the write methods use, so files
     * end in _errorlog.txt, _warnlog.txt or _debuglog.txt.
     */
    public static String getLogFileName(int logLevel) {
        return DateUtil.formatNow("") + "_" + getLevelName(logLevel) + "log.txt";
    }

    /**
     * Deletes each file in the internal error directory whose name, cut to its first eight
     * characters, is not in keepList; names of eight characters or fewer are compared whole.
     */
    private static void cleanInternalLogs(int logLevel, ArrayList keepList) {
        String logDir = appContext.getFilesDir().getPath() + getLogDir(logLevel);
        File logDirFile = new File(logDir);
        if (logDirFile.isDirectory()) {
            File[] logs = logDirFile.listFiles();
            File[] arrayOfFile = logs;
            int j = logs.length;
            for (int i = 0; i < j; i++) {
                File log = arrayOfFile[i];
                if (log != null) {
                    String name = log.getName();
                    if (name.length() > 8) {
                        name = name.substring(0, 8);
                    }
                    if (!keepList.contains(name)) {
                        log.delete();
                    }
                }
            }
        }
    }

    public static void setLevel(LogLevel level) {
        Logger.level = level;
    }

    /**
     * Appends one line, the current time, a backtick, msg and then CRLF, to the level's file under
     * external storage. Nothing is written when the storage root is missing or not writable, and
     * write errors are swallowed.
     */
    private static void writeExternalLog(String msg, int logLevel) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.canWrite()) {
            File logDirFile = new File(root.getAbsolutePath() + getLogDir(logLevel));
            if (!logDirFile.exists()) {
                logDirFile.mkdir();
            }
            String logFileName = DateUtil.formatNow("");
            // Error-level messages lose their CRLF pairs so each entry stays on one line.
            if (logLevel == LogLevel.ERROR.ordinal()) {
                logFileName = DateUtil.formatNow("");
                msg = msg.replaceAll("\r\n", "");
            }
            String logFilePath = root.getAbsolutePath() + getLogDir(logLevel) + "/" + logFileName + "_"
                    + getLevelName(logLevel) + "log.txt";
            StringBuffer temp = new StringBuffer();
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(logFilePath, "");
                temp.append(DateUtil.formatNow("") + "`").append(msg + "\r\n");
                // Seeking to the current length makes the write an append instead of overwriting
                // from the start of the file.
                raf.seek(raf.length());
                raf.write(temp.toString().getBytes());
            } catch (Exception ex) {
                // write failures are ignored
            } finally {
                if (raf != null)
                    try {
                        raf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Cleanup runs before the level check, so it happens even when the message is filtered out.
     */
    public static void warn(String tag, String msg) {
        cleanOldLogs();
        if (level.ordinal() >= LogLevel.WARN.ordinal())
            writeExternalLog(msg, LogLevel.WARN.ordinal());
    }

    /**
     * First writes msg to the external debug file with no level check. Then, when networkType
     * passes the check below, it appends an error record in internal storage and starts an upload.
     */
    public static void writeErrorLog(String tag, String msg, Context context, int httpCode,
                                     String networkType) {
        // Storing the context here is what later lets cleanOldLogs clean the internal directory.
        appContext = context;
        cleanOldLogs();
        writeExternalLog(msg, LogLevel.DEBUG.ordinal());

        if (!networkType.equalsIgnoreCase("")) {
            StringBuffer temp = new StringBuffer();
            // Record fields are joined by backticks: the SdkConfig timestamp, httpCode,
            // networkType@network name, then the message. For example, httpCode 404 with type http
            // and an empty network name gives ts`404`http@NO CONECTIVITY`msg.
            temp.append(SdkConfig.getInstance().getTimestamp()).append("`").append(httpCode).append("`");
            String network = NetworkUtil.getNetworkName(context);
            String actionString = networkType + "@"
                    + (network.length() > 0 ? network : "NO CONECTIVITY");
            temp.append(actionString).append("`");
            // Removing every CR and LF keeps the record on a single line, so the file stays one
            // record per line.
            msg = msg.replace("\n", "").replace("\r", "");
            temp.append(msg);
            String logMsg = temp.toString();

            int logLevel = LogLevel.ERROR.ordinal();
            String logDir = appContext.getFilesDir().getPath() + getLogDir(logLevel);
            File logDirFile = new File(logDir);
            if (!logDirFile.exists())
                logDirFile.mkdirs();
            String logFileName = DateUtil.formatNow("");
            if (logLevel == LogLevel.ERROR.ordinal()) {
                logFileName = DateUtil.formatNow("");
                logMsg = logMsg.replaceAll("\r\n", "");
            }
            String fileName = logDirFile.getAbsolutePath() + "/" + logFileName
                    + "_" + getLevelName(logLevel) + "log.txt";
            temp = new StringBuffer();
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(fileName, "");
                temp.append(DateUtil.formatNow("") + "`");
                temp.append(logMsg + "\r\n");
                raf.seek(raf.length());
                raf.write(temp.toString().getBytes());
            } catch (Exception ex) {
                // write failures are ignored
            } finally {
                if (raf != null)
                    try {
                        raf.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
            // The upload starts only after the record has been written and the file closed.
            LogUploader.startUpload(context);
        }
    }

    /**
     * Maps a level ordinal to the directory suffix that callers append to the storage root or the
     * files directory. WARN and DEBUG have their own branches, and any other value, ERROR
     * included, takes the last one.
     */
    public static String getLogDir(int logLevel) {
        String logDir = "";
        if (logLevel == LogLevel.WARN.ordinal())
            logDir = "";
        else if (logLevel == LogLevel.DEBUG.ordinal())
            logDir = "";
        else
            logDir = "";
        return logDir;
    }

    // Keeps the logs of today and the six days before, deletes the rest.
    private static void cleanOldLogs() {
        // keepList holds seven formatted dates, today first and then six steps of one day back;
        // file name prefixes are matched against them.
        Calendar cal = Calendar.getInstance();
        ArrayList keepList = new ArrayList();
        keepList.add(DateUtil.format(cal.getTime(), ""));
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, -1);
            keepList.add(DateUtil.format(cal.getTime(), ""));
        }
        if (!cleanedUp) {
            cleanExternalLogs(LogLevel.WARN.ordinal(), keepList);
            cleanExternalLogs(LogLevel.ERROR.ordinal(), keepList);
            cleanExternalLogs(LogLevel.DEBUG.ordinal(), keepList);
            cleanedUp = true;
        }
        if ((!externalCleaned) && (appContext != null)) {
            cleanInternalLogs(LogLevel.ERROR.ordinal(), keepList);
            externalCleaned = true;
        }
    }

    /**
     * Applies the same prefix rule as cleanInternalLogs under external storage, and only when the
     * root is writable.
     */
    private static void cleanExternalLogs(int logLevel, ArrayList keepList) {
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.canWrite()) {
            File logDirFile = new File(root.getAbsolutePath() + getLogDir(logLevel));
            if (logDirFile.isDirectory()) {
                File[] logs = logDirFile.listFiles();
                File[] arrayOfFile1 = logs;
                int j = logs.length;
                for (int i = 0; i < j; i++) {
                    File log = arrayOfFile1[i];
                    if (log != null) {
                        String name = log.getName();
                        if (name.length() > 8) {
                            name = name.substring(0, 8);
                        }
                        if (!keepList.contains(name))
                            log.delete();
                    }
                }
            }
        }
    }

    /**
     * Same order as warn: cleanup first, then a write only when the configured level's ordinal is
     * at least DEBUG's.
     */
    public static void debug(String tag, String msg) {
        cleanOldLogs();
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            writeExternalLog(msg, LogLevel.DEBUG.ordinal());
        }
    }

    /**
     * Gives the level part of the file name; any ordinal other than WARN or DEBUG is named error.
     */
    private static String getLevelName(int logLevel) {
        String ret = "error";
        if (logLevel == LogLevel.WARN.ordinal())
            ret = "warn";
        else if (logLevel == LogLevel.DEBUG.ordinal()) {
            ret = "debug";
        }
        return ret;
    }

}
