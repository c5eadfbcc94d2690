/*
 * Holds one remote video's participant, data source id, remote name and content flag, filled from
 * an SDKLayoutInfo by copyFromSDKLayoutInfo.
 */
package com.valvirex.sdk.otf;

import com.valvirex.module.call.data.SDKLayoutInfo;

/**
 * One remote video of the layout, by the data source that renders it.
 */
public class VideoInfo {
    private int participantId;
    private String dataSourceID;
    private String remoteName;
    private boolean content;

    /**
     * Overwrites all four fields from layoutInfo, so one instance can be refilled; a null
     * layoutInfo throws NullPointerException.
     */
    public void copyFromSDKLayoutInfo(SDKLayoutInfo layoutInfo) {
        participantId = layoutInfo.getParticipantId();
        dataSourceID = layoutInfo.getDataSourceID();
        remoteName = layoutInfo.getRemoteName();
        content = layoutInfo.isContent();
    }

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
        return content;
    }
}
