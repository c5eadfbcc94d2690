/*
 * A single shared logger that appends timestamped lines to one file. configure sets the version
 * stamped on each line, the minimum level and the off switch, and setLogFile names the target.
 * print writes only when the log is enabled, the level reaches the minimum and a file is set.
 * Every method is synchronized on the one instance, so the fields and the SimpleDateFormat, which
 * is not thread-safe, are only touched under the same lock.
 */
package com.valvirex.sdk.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the SDK's log lines at or above the configured level (android.util.Log's levels) to its
 * log file, or nothing when the log is disabled.
 */
public class SdkLogImpl {
    private static final SdkLogImpl INSTANCE = new SdkLogImpl();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private String version;
    private int logLevel;
    /**
     * Starts disabled, so nothing is written until configure turns the log on.
     */
    private boolean disabled = true;
    private File logFile;

    public static SdkLogImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void configure(String version, int logLevel, boolean disabled) {
        this.version = version;
        this.logLevel = logLevel;
        this.disabled = disabled;
    }

    public synchronized void setLogFile(File file) {
        logFile = file;
    }

    public synchronized void print(int level, String tag, String msg) {
        // Example: with logLevel set to Log.ERROR (6), a Log.WARN (5) line returns here without
        // writing.
        if (disabled || level < logLevel || logFile == null) {
            return;
        }
        // Opens the file in append mode for each line and closes it at once, so earlier lines are
        // kept and no handle stays open between calls.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(format.format(new Date()) + " " + version + " " + level + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write goes to the platform log and does not reach the caller.
            android.util.Log.e("SdkLogImpl", "can't write " + logFile, e);
        }
    }
}
