/*
 * Holds the SDK's options as plain fields with getters and setters and no checks; an option left
 * unset keeps its default, so a fresh Settings has logging on at INFO, camera 1, and every other
 * flag off with no addresses or ids.
 */
package com.valvirex.sdk.otf;

/**
 * The SDK's settings, which the app builds before init.
 */
public class Settings {
    private boolean debug;
    private boolean privateCloudMode;
    private String privateCloudAddress;
    /**
     * Defaults to Android's Log.INFO, so a level is given as one of the android.util.Log
     * constants.
     */
    private int logLevel = android.util.Log.INFO;
    /**
     * Logging is on unless setEnableLog turns it off.
     */
    private boolean enableLog = true;
    private boolean enableAudioPeakMeter;
    private String extID;
    /**
     * Starts at 1, not 0.
     */
    private int defaultCameraId = 1;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPrivateCloudMode() {
        return privateCloudMode;
    }

    public void setPrivateCloudMode(boolean privateCloudMode) {
        this.privateCloudMode = privateCloudMode;
    }

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Any int is stored; nothing checks it against the Log constants.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableAudioPeakMeter() {
        return enableAudioPeakMeter;
    }

    public void setEnableAudioPeakMeter(boolean enableAudioPeakMeter) {
        this.enableAudioPeakMeter = enableAudioPeakMeter;
    }

    public String getExtID() {
        return extID;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public int getDefaultCameraId() {
        return defaultCameraId;
    }

    public void setDefaultCameraId(int defaultCameraId) {
        this.defaultCameraId = defaultCameraId;
    }

    @Override
    public String toString() {
        // Prints every field, including the private cloud address and extID.
        return "Settings{debug=" + debug + ", privateCloudMode=" + privateCloudMode + ", privateCloudAddress=" + privateCloudAddress + ", logLevel=" + logLevel + ", enableLog=" + enableLog + ", enableAudioPeakMeter=" + enableAudioPeakMeter + ", extID=" + extID + ", defaultCameraId=" + defaultCameraId + '}';
    }
}
