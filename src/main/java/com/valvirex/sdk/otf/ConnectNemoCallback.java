/*
 * Lets the caller learn whether login succeeded, with its data, or failed with an error code.
 */
package com.valvirex.sdk.otf;

/**
 * The result of a login.
 */
public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onFailed(int errorCode);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
