/*
 * Immutable holder of what a login yields for the app: user and device ids, device type, user
 * name, call URI and display name, all fixed at construction.
 */
package com.valvirex.sdk.otf;

public class LoginResponseData {
    private final long userId;
    private final long deviceId;
    private final int deviceType;
    private final String userName;
    private final String callUri;
    private final String displayName;

    /**
     * Arguments go in by position, and the last three are strings in a row, so swapping userName,
     * callUri and displayName still compiles without complaint.
     */
    public LoginResponseData(long userId, long deviceId, int deviceType, String userName, String callUri,
                             String displayName) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.userName = userName;
        this.callUri = callUri;
        this.displayName = displayName;
    }

    public long getUserId() {
        return userId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public String getCallUri() {
        return callUri;
    }

    public String getDisplayName() {
        return displayName;
    }
}
