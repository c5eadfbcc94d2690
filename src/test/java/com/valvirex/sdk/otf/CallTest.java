/*
 * Drives whole calls through the SDK against a test engine and cloud, and checks the state and
 * failure events the app receives. Each test logs in first. Some tests start calls through the
 * SDK; others inject engine callbacks directly through CallSdkJni.native2android. The tests then
 * wait on the shared events recorder for the matching event text.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import vulture.module.call.sdk.CallSdkJni;

public class CallTest extends SdkTest {

    @Before
    public void logIn() throws Exception {
        login();
    }

    @Test
    public void aCallConnectsAndHangupEndsIt() throws Exception {
        sdk.makeCall("90001");
        events.await("state CONNECTING");
        events.await("state CONNECTED");
        sdk.hangup();
        assertEquals("state DISCONNECTED STATUS_OK", events.await("state DISCONNECTED"));
    }

    @Test
    public void backToBackStatesKeepTheirOrder() throws Exception {
        // 1 << 20 gives a URI of 1,048,576 digits, which makes the first payload large. The short
        // disconnected state sent right after it must still arrive second.
        String uri = "9".repeat(1 << 20);
        CallSdkJni.native2android("onCallStateUpdated", "{\"callIndex\":3,\"state\":\"CALL_STATE_CONNECTED\",\"remoteURI\":\"" + uri + "\"}");
        CallSdkJni.native2android("onCallStateUpdated", "{\"callIndex\":3,\"state\":\"CALL_STATE_DISCONNECTED\",\"reason\":\"STATUS_OK\"}");
        // The connected payload has no reason field, so its reason reads null.
        assertEquals("state CONNECTED null", events.await("state"));
        assertEquals("state DISCONNECTED STATUS_OK", events.await("state"));
    }

    @Test
    public void aConferencePasswordIsChecked() throws Exception {
        // A wrong password fails with code 3, and the right one then connects to the same meeting.
        sdk.makeCall("90002", "0000");
        assertEquals("callFailed 3", events.await("callFailed"));
        sdk.makeCall("90002", "1234");
        events.await("state CONNECTED");
    }

    @Test
    public void emptyAndUnknownNumbersFail() throws Exception {
        // A null number and a number the engine doesn't know both fail with the same code, 1.
        sdk.makeCall(null);
        assertEquals("callFailed 1", events.await("callFailed"));
        sdk.makeCall("55555");
        assertEquals("callFailed 1", events.await("callFailed"));
    }

    @Test
    public void anInvitationIsAnsweredOrRejected() throws Exception {
        CallSdkJni.native2android("onCallInvitation", "{\"callIndex\":7,\"callInfo\":{\"remoteName\":\"Carol\",\"callerNumber\":\"10002\"}}");
        assertEquals("incoming Carol 10002 7", events.await("incoming"));
        sdk.answerCall(7, true);
        events.await("state CONNECTED");
        // This invitation has no caller number, so only the name is awaited.
        CallSdkJni.native2android("onCallInvitation", "{\"callIndex\":8,\"callInfo\":{\"remoteName\":\"Dan\"}}");
        events.await("incoming Dan");
        sdk.answerCall(8, false);
        assertEquals("state DISCONNECTED CALL_REJECTED", events.await("state DISCONNECTED"));
    }

    @Test
    public void aConferenceCallReachesTheApp() throws Exception {
        CallSdkJni.native2android("onConfCall", "{\"callIndex\":9,\"callInfo\":{\"remoteName\":\"Board\",\"callerNumber\":\"90001\"}}");
        assertEquals("conference Board 90001 9", events.await("conference"));
    }
}
