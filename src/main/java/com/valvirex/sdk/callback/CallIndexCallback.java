/*
 * CallManager calls it on the bus's scheduler with the index the engine returns for a new outgoing
 * call.
 */
package com.valvirex.sdk.callback;

public interface CallIndexCallback {
    void onCallIndex(int callIndex);
}
