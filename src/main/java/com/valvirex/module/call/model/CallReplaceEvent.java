package com.valvirex.module.call.model;

/**
 * The engine replaced one call by another.
 */
public class CallReplaceEvent {
    public int oldCallIndex;
    public int newCallIndex;
}
