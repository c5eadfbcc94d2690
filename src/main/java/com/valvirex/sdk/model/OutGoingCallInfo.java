/*
 * An immutable number-and-password pair for an outgoing call.
 */
package com.valvirex.sdk.model;

public class OutGoingCallInfo {
    private final String callNumber;
    private final String password;

    public OutGoingCallInfo(String callNumber, String password) {
        this.callNumber = callNumber;
        this.password = password;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Masks the password, so the pair can be logged without it.
        return "OutGoingCallInfo{callNumber=" + callNumber + ", password=***}";
    }
}
