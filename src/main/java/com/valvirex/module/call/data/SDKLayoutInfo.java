/*
 * A read-only entry with getters only, for the participant id, data source id, remote name and
 * content flag.
 */
package com.valvirex.module.call.data;

/**
 * One entry of the engine's layout.
 */
public class SDKLayoutInfo {
    private int participantId;
    private String dataSourceID;
    private String remoteName;
    private boolean isContent;

    public int getParticipantId() {
        return participantId;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isContent() {
        return isContent;
    }
}
