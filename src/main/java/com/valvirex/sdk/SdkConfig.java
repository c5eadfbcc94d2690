package com.valvirex.sdk;

import android.utils.PrivateCloudUtils;
import android.utils.Strings;

public class SdkConfig {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * @return the private-cloud address where one is stored, else the debug or cloud host
     */
    public static String getHost() {
        String address = PrivateCloudUtils.getPrivateCloudAddress();
        if (Strings.isNotEmpty(address)) {
            return address;
        }
        return debug ? "dev.meeting.example" : "cloud.meeting.example";
    }
}
