package com.valvirex.module.call.data;

/**
 * Content (a shared picture or screen) of a call: its state, "RECEIVING", "SENDING" or "IDLE", and
 * where it comes from.
 */
public class ContentStateInfo {
    private final String contentState;
    private final String contentResourceId;
    private final String contentKey;
    private final String restUrl;
    private final int callIndex;
    private final int clientId;

    public ContentStateInfo(String contentState, String contentResourceId, String contentKey, String restUrl,
                            int callIndex, int clientId) {
        this.contentState = contentState;
        this.contentResourceId = contentResourceId;
        this.contentKey = contentKey;
        this.restUrl = restUrl;
        this.callIndex = callIndex;
        this.clientId = clientId;
    }

    public String getContentState() {
        return contentState;
    }

    public String getContentResourceId() {
        return contentResourceId;
    }

    public int getCallIndex() {
        return callIndex;
    }
}
