/*
 * A read-only holder: no constructor arguments or setters fill its fields, and toString prints
 * both for logs.
 */
package com.valvirex.module.call.data;

/**
 * Who is calling, as the engine reports it.
 */
public class CallInfo {
    private String remoteName;
    private String callerNumber;

    public String getRemoteName() {
        return remoteName;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    @Override
    public String toString() {
        return "CallInfo{remoteName=" + remoteName + ", callerNumber=" + callerNumber + '}';
    }
}
