/*
 * Gets a login answer from PushManager, or false with 4 when the channel fails.
 */
package com.valvirex.sdk.module;

public interface LoginCallback {
    void onLoginResult(boolean success, int errorCode);
}
