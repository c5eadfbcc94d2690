/*
 * Holds the recording permission answer: a recording URL and whether it is authorized.
 */
package com.valvirex.sdk.module.rest.model;

public class RecordUrlInfoResponse {
    private String recordingUrl;
    private boolean authorize;

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public boolean isAuthorize() {
        return authorize;
    }
}
