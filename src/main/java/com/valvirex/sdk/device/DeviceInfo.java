package com.valvirex.sdk.device;

import android.content.Context;
import android.os.Build;
import android.utils.SystemInfo;

/**
 * What the SDK tells the cloud about this device.
 */
public class DeviceInfo {
    private int memorySize;
    private int processorCount;
    private String os;

    public DeviceInfo(Context context) {
    }

    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return "SOFT": the SDK is a soft client, whichever device it runs on
     */
    public String getDeviceType() {
        return "SOFT";
    }

    public String getOsVersion() {
        return "Android " + SystemInfo.getOsVersion();
    }

    public void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public void setProcessorCount(int processorCount) {
        this.processorCount = processorCount;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
