/*
 * Told of an incoming call by caller name, number and call index.
 */
package com.valvirex.sdk.otf;

public interface NemoReceivedCallListener {
    void onReceivedCall(String name, String number, int callIndex);
}
