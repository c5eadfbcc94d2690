/*
 * Declares getter and setter pairs for the logged-in user's and device's identity, call URI, frame
 * rate and resolution for sending and receiving, security key and server configuration, so one
 * shared object can carry the session's state.
 */
package com.valvirex.sdk.module.session;

import com.valvirex.sdk.module.rest.model.ServerConfig;

/**
 * What the SDK knows of the logged-in user and device.
 */
public interface SessionInfo {
    void setExtId(String extId);

    String getExtId();

    void setExternalUserId(String externalUserId);

    String getExternalUserId();

    void setUserName(String userName);

    String getUserName();

    void setCellPhone(String cellPhone);

    String getCellPhone();

    void setDeviceId(long deviceId);

    long getDeviceId();

    void setCallUri(String callUri);

    String getCallUri();

    void setDisplayName(String displayName);

    String getDisplayName();

    /**
     * The rx values pair with the plain ones, as LoginResponse returns both.
     */
    void setRxFramerate(int rxFramerate);

    int getRxFramerate();

    void setFramerate(int framerate);

    int getFramerate();

    void setRxResolution(int rxResolution);

    int getRxResolution();

    void setResolution(int resolution);

    int getResolution();

    void setSecurityKey(String securityKey);

    String getSecurityKey();

    void setServerConfig(ServerConfig serverConfig);

    ServerConfig getServerConfig();
}
