package android.log;

import android.content.Context;

import java.io.File;

/**
 * Names the SDK's log folder (inside the app's files), its log file and the zip that is uploaded.
 */
public class LogSettings {
    private static String path;
    private static String logPackage;
    private static String logFileName;
    private static String zipName;

    public static void init(String path, String logPackage, String logFileName, String zipName) {
        LogSettings.path = path;
        LogSettings.logPackage = logPackage;
        LogSettings.logFileName = logFileName;
        LogSettings.zipName = zipName;
    }

    public static File getLogDir(Context context) {
        return new File(new File(context.getFilesDir(), path), logPackage);
    }

    public static File getLogFile(Context context) {
        return new File(getLogDir(context), logFileName);
    }

    public static File getZipFile(Context context) {
        return new File(getLogDir(context), zipName);
    }
}
