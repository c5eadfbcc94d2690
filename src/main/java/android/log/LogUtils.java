package android.log;

import android.content.Context;
import android.os.Build;

public class LogUtils {

    /**
     * Creates the log folder and opens the log with a line about this device.
     */
    public static void initializeLogging(Context context) {
        LogSettings.getLogDir(context).mkdirs();
        L.i("LogUtils", "logging to " + LogSettings.getLogFile(context) + ", device=" + Build.MODEL
                + ", android=" + Build.VERSION.RELEASE);
    }
}
