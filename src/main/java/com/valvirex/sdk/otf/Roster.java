/*
 * Mutable holder of one participant's id, device identity and flags, such as audio and video mute,
 * active speaker, content and forced layout, plus a weight; every field has a plain getter and
 * setter.
 */
package com.valvirex.sdk.otf;

/**
 * One participant of the conference.
 */
public class Roster {
    /**
     * An int, the same type VideoInfo uses for its participantId.
     */
    private int participantId;
    private int feccOri;
    /**
     * A string here, unlike the long device ids of LoginResponseData and LoginResponse.UserDevice.
     */
    private String deviceId;
    private String deviceAlias;
    private String deviceName;
    private boolean telephone;
    private boolean observer;
    private boolean audioMute;
    private boolean audioOnly;
    private boolean videoMute;
    private boolean forceFullScreen;
    private boolean activeSpeaker;
    /**
     * Same flag name as VideoInfo's content field.
     */
    private boolean content;
    private boolean forceLayout;
    /**
     * No range applies; setWeight stores any int.
     */
    private int weight;

    /**
     * Fields start at false, 0 or null until set, since no constructor sets them.
     */
    public int getParticipantId() {
        return participantId;
    }

    /**
     * Setters store values as given, with no checks.
     */
    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getFeccOri() {
        return feccOri;
    }

    public void setFeccOri(int feccOri) {
        this.feccOri = feccOri;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isTelephone() {
        return telephone;
    }

    public void setTelephone(boolean telephone) {
        this.telephone = telephone;
    }

    public boolean isObserver() {
        return observer;
    }

    public void setObserver(boolean observer) {
        this.observer = observer;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public boolean isForceFullScreen() {
        return forceFullScreen;
    }

    public void setForceFullScreen(boolean forceFullScreen) {
        this.forceFullScreen = forceFullScreen;
    }

    public boolean isActiveSpeaker() {
        return activeSpeaker;
    }

    public void setActiveSpeaker(boolean activeSpeaker) {
        this.activeSpeaker = activeSpeaker;
    }

    public boolean isContent() {
        return content;
    }

    public void setContent(boolean content) {
        this.content = content;
    }

    public boolean isForceLayout() {
        return forceLayout;
    }

    public void setForceLayout(boolean forceLayout) {
        this.forceLayout = forceLayout;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
