/*
 * Covers account login against the test cloud. The tests check an external account and its error
 * codes, number-and-password login, and being kicked out by a login elsewhere. They also check
 * that logout and shutdown stop engine messages from reaching the cloud. Failures are read as
 * loginFailed events with a numeric code, from the events recorder passed to each login call.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.sdk.module.rest.model.LoginParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vulture.module.call.sdk.CallSdkJni;

public class LoginTest extends SdkTest {

    @Test
    public void externalAccountLogsInThenDetectsTheNetwork() throws Exception {
        sdk.loginExternalAccount("Bob", "user-1", events);
        // The user id is "ext" followed by digits, and the login is reported as true.
        assertTrue(events.await("login").matches("login ext\\d+ true"));
        LoginResponseData data = (LoginResponseData) events.last;
        assertEquals("Bob", data.getDisplayName());
        // The call URI is the user id with the suffix @SOFT.
        assertEquals(data.getUserId() + "@SOFT", data.getCallUri());
        events.await("detected");
        // Exactly two of the requests the cloud received contain an OK result.
        assertEquals(2, cloud.received.stream().filter(r -> r.contains("\"result\":\"OK\"")).count());
    }

    @Test
    public void externalLoginErrors() throws Exception {
        // The codes, as asserted: an empty user id, display name or ext id gives 1; a name with
        // special characters gives 5; a disabled user gives 4; an unknown ext id gives 6; a
        // stopped cloud gives 2.
        sdk.loginExternalAccount("Bob", "", events);
        assertEquals("loginFailed 1", events.await("loginFailed"));
        sdk.loginExternalAccount("Bob<script>", "user-1", events);
        assertEquals("loginFailed 5", events.await("loginFailed"));
        sdk.loginExternalAccount("", "user-1", events);
        assertEquals("loginFailed 1", events.await("loginFailed"));
        cloud.disableExternalUser("ext-1", "user-2");
        sdk.loginExternalAccount("Bob", "user-2", events);
        assertEquals("loginFailed 4", events.await("loginFailed"));

        Settings settings = settings(true);
        settings.setExtID("ext-unknown");
        sdk.init(RuntimeEnvironment.getApplication(), settings);
        sdk.loginExternalAccount("Bob", "user-1", events);
        assertEquals("loginFailed 6", events.await("loginFailed"));
        // Changing the settings after init still takes effect on the next login.
        settings.setExtID("");
        sdk.loginExternalAccount("Bob", "user-1", events);
        assertEquals("loginFailed 1", events.await("loginFailed"));

        cloud.stop();
        settings.setExtID("ext-1");
        sdk.loginExternalAccount("Bob", "user-1", events);
        assertEquals("loginFailed 2", events.await("loginFailed"));
    }

    @Test
    public void numberAndPassword() throws Exception {
        login();
        sdk.loginXYlinkAccount("10001", "wrong", events);
        assertEquals("loginFailed 2", events.await("loginFailed"));
        // With the server config failing, even the right password fails with code 2.
        cloud.serverConfigDown = true;
        sdk.loginXYlinkAccount("10001", "secret", events);
        assertEquals("loginFailed 2", events.await("loginFailed"));
    }

    @Test
    public void aLoginElsewhereKicksOut() throws Exception {
        login();
        // Logs the same number in from another device through the REST service directly, and the
        // SDK then reports kick-out code 4001.
        new RestService().login(new LoginParams("10001", "secret", "other", "SOFT", "1", "2", 1)).blockingFirst();
        assertEquals("kickOut 4001", events.await("kickOut"));
    }

    @Test
    public void logoutClosesThePushChannelAndDropsTheKey() throws Exception {
        login();
        sdk.logout();
        // After logout a call fails with code 2.
        sdk.makeCall("90001");
        assertEquals("callFailed 2", events.await("callFailed"));
        CallSdkJni.native2android("onCallMsgSendRequest", "{\"message\":\"hello\"}");
        // A fixed half-second wait, because a message that never arrives can't be polled for.
        Thread.sleep(500);
        assertFalse(cloud.received.toString().contains("hello"));
    }

    @Test
    public void shutdownClosesThePushChannel() throws Exception {
        login();
        sdk.shutdown();
        CallSdkJni.native2android("onCallMsgSendRequest", "{\"message\":\"hello\"}");
        Thread.sleep(500);
        assertFalse(cloud.received.toString().contains("hello"));
    }
}
