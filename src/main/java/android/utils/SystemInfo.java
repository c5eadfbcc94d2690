/*
 * Reads device facts; getTotalMemory needs ContextHolder.init to have run first.
 */
package android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class SystemInfo {

    /**
     * @return the device's total memory in kB
     */
    public static int getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Converts bytes to kB by integer division, e.g. 4,000,000,000 bytes give 3,906,250.
        return (int) (info.totalMem / 1024);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
