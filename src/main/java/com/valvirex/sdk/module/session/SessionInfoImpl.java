/*
 * Implements SessionInfo with plain fields: each setter stores its value and each getter returns
 * it, with no checks, copying or synchronization. Only the user name is set at construction; every
 * other field stays null or zero until its setter runs, so a read before login has stored values
 * gives those defaults. toString prints every field except the security key.
 */
package com.valvirex.sdk.module.session;

import android.content.Context;

import com.valvirex.sdk.module.rest.model.ServerConfig;

public class SessionInfoImpl implements SessionInfo {
    private String extId;
    private String externalUserId;
    private String userName;
    private String cellPhone;
    /**
     * Starts at 0 and stays there until setDeviceId runs.
     */
    private long deviceId;
    private String callUri;
    private String displayName;
    private int rxFramerate;
    private int framerate;
    private int rxResolution;
    private int resolution;
    /**
     * Not printed by toString.
     */
    private String securityKey;
    /**
     * Held by reference, so changes made to the stored ServerConfig, such as setIndex on its
     * tests, show through getServerConfig.
     */
    private ServerConfig serverConfig;

    /**
     * Stores only userName; the remaining fields keep Java defaults, null for strings and 0 for
     * numbers, until their setters run.
     */
    public SessionInfoImpl(Context context, String userName) {
        this.userName = userName;
    }

    @Override
    public void setExtId(String extId) {
        this.extId = extId;
    }

    @Override
    public String getExtId() {
        return extId;
    }

    @Override
    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    @Override
    public String getExternalUserId() {
        return externalUserId;
    }

    @Override
    public void setUserName(String userName) {
        // Overwrites the name given to the constructor.
        this.userName = userName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    @Override
    public String getCellPhone() {
        return cellPhone;
    }

    @Override
    public void setDeviceId(long deviceId) {
        // Any long is stored, 0 included, so a caller cannot tell a stored 0 from one never set.
        this.deviceId = deviceId;
    }

    @Override
    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public void setCallUri(String callUri) {
        this.callUri = callUri;
    }

    @Override
    public String getCallUri() {
        return callUri;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setRxFramerate(int rxFramerate) {
        this.rxFramerate = rxFramerate;
    }

    @Override
    public int getRxFramerate() {
        return rxFramerate;
    }

    @Override
    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    @Override
    public int getFramerate() {
        return framerate;
    }

    @Override
    public void setRxResolution(int rxResolution) {
        this.rxResolution = rxResolution;
    }

    @Override
    public int getRxResolution() {
        return rxResolution;
    }

    @Override
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public int getResolution() {
        return resolution;
    }

    @Override
    public void setSecurityKey(String securityKey) {
        // Stored as given, null included; toString never shows it.
        this.securityKey = securityKey;
    }

    @Override
    public String getSecurityKey() {
        return securityKey;
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    @Override
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public String toString() {
        // The security key is left out, so this string can go to a log without it; serverConfig
        // prints through Object's default toString, since ServerConfig defines none, giving its
        // class name and hash rather than its contents.
        return "SessionInfo{extId=" + extId + ", externalUserId=" + externalUserId + ", userName=" + userName + ", cellPhone=" + cellPhone + ", deviceId=" + deviceId + ", callUri=" + callUri + ", displayName=" + displayName + ", rxFramerate=" + rxFramerate + ", framerate=" + framerate + ", rxResolution=" + rxResolution + ", resolution=" + resolution + ", serverConfig=" + serverConfig + '}';
    }
}
