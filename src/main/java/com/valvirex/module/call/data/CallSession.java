/*
 * An immutable snapshot of one call, so a new report means a new instance. CallManager keys its
 * session table by the public callIndex and drops a session whose state is
 * CALL_STATE_DISCONNECTED.
 */
package com.valvirex.module.call.data;

/**
 * One call as the engine last reported it.
 */
public class CallSession {
    public final int callIndex;
    private final String callState;
    private final String terminateReason;
    private final String meetingId;
    private final String remoteUri;

    public CallSession(int callIndex, String callState, String reason, String meetingId, String remoteUri) {
        this.callIndex = callIndex;
        this.callState = callState;
        this.terminateReason = reason;
        this.meetingId = meetingId;
        this.remoteUri = remoteUri;
    }

    /**
     * @return "CALL_STATE_OFFERING", "CALL_STATE_CONNECTED" or "CALL_STATE_DISCONNECTED"
     */
    public String getCallState() {
        // CallManager compares this as a plain string, so the exact spelling matters.
        return callState;
    }

    public String getTerminateReason() {
        return terminateReason;
    }

    public String getMeetingId() {
        return meetingId;
    }

    @Override
    public String toString() {
        return "CallSession{callIndex=" + callIndex + ", callState=" + callState + ", terminateReason="
                + terminateReason + ", meetingId=" + meetingId + ", remoteUri=" + remoteUri + '}';
    }
}
