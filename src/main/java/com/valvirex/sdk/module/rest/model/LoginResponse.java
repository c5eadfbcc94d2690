/*
 * Holds the login answer: the user's profile and device, a security key, and the frame rate and
 * resolution for sending and, under the rx names, for receiving. The nested classes are plain
 * holders for the profile and device parts.
 */
package com.valvirex.sdk.module.rest.model;

public class LoginResponse {
    private UserProfile userProfile;
    private UserDevice userDevice;
    /**
     * Kept as the text the server sent; storing it for later requests is left to whoever reads
     * this answer.
     */
    private String securityKey;
    private int framerate;
    private int rxFramerate;
    private int resolution;
    private int rxResolution;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getRxFramerate() {
        return rxFramerate;
    }

    public int getResolution() {
        return resolution;
    }

    public int getRxResolution() {
        return rxResolution;
    }

    public static class UserProfile {
        private long id;
        private String cellPhone;
        /**
         * Unlike every other field in this file, displayName is public, so it can be read or
         * written without the getter.
         */
        public String displayName;

        public long getId() {
            return id;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public static class UserDevice {
        /**
         * A long, unlike the string deviceId that Roster keeps.
         */
        private long id;
        private String displayName;

        public long getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
