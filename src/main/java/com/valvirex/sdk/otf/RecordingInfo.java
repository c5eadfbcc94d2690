/*
 * Immutable wrapper of a recording's content string, which toString shows in full.
 */
package com.valvirex.sdk.otf;

public class RecordingInfo {
    private final String content;

    public RecordingInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RecordingInfo{content=" + content + '}';
    }
}
