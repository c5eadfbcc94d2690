/*
 * Holds the server's answer to the recording storage check.
 */
package com.valvirex.sdk.module.rest.model;

public class CheckRecordingStorageModel {
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
