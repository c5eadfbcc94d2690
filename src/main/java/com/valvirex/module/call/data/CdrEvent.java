package com.valvirex.module.call.data;

/**
 * The engine's call detail record of one call.
 */
public class CdrEvent {
    public int callIndex;
    public String remoteUri;
    public long duration;
}
