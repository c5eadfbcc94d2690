/*
 * Each level method funnels into log, which always writes to logcat. Once setLogImpl has run, log
 * also writes to the SdkLogImpl, so lines logged earlier reach logcat only.
 */
package android.log;

import android.content.Context;
import android.util.Log;

import com.valvirex.sdk.utils.SdkLogImpl;

/**
 * The SDK's logger: every line goes to logcat and, once a log implementation is set, to the SDK's
 * log file.
 */
public class L {
    private static final String TAG = "NemoSDK";
    private static SdkLogImpl logImpl;

    /**
     * LogSettings.init must have run so the file path is known; the file is set before the
     * implementation is published to log.
     */
    public static void setLogImpl(Context context, SdkLogImpl impl) {
        impl.setLogFile(LogSettings.getLogFile(context));
        logImpl = impl;
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
        if (logImpl != null) {
            logImpl.print(level, tag, msg);
        }
    }
}
