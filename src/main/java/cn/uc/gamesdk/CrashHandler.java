package cn.uc.gamesdk;

import android.content.Context;
import android.util.Log;

import unnamed.ErrorCodes;
import unnamed.Logger;

/**
 * Installed by GameSdk.init as the default handler of uncaught exceptions: writes the crash into
 * the SDK's error log (uploaded when the server enables it), then hands it on to the handler that
 * was installed before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(GameSdk sdk, Context appContext, Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Logger.writeErrorLog("CrashHandler", Log.getStackTraceString(error), context,
                ErrorCodes.errorCode, ErrorCodes.errorDetail);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
