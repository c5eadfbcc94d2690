package com.valvirex.sdk.model;

/**
 * The audio peak of one call's audio source.
 */
public class AudioMeter {
    private int callIndex;
    private String sourceId;
    private int peak;

    public int getCallIndex() {
        return callIndex;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getPeak() {
        return peak;
    }
}
