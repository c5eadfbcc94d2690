package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class RecordingTest extends SdkTest {

    @Before
    public void inCall() throws Exception {
        login();
        call();
    }

    @Test
    public void recordingNeedsPermissionAndStorage() throws Exception {
        sdk.startRecord(null);
        assertEquals("callFailed 1", events.await("callFailed"));
        // Neither the user nor meeting 90001 has a recording grant yet.
        sdk.startRecord("90001");
        assertEquals("callFailed 7", events.await("callFailed"));
        // Meeting 90002 is granted, but the recording URL the cloud builds for it is marked full.
        cloud.allowRecording("90002");
        cloud.setStorageFull(cloud.address() + "/recordings/90002");
        sdk.startRecord("90002");
        assertEquals("callFailed 8", events.await("callFailed"));
        // Granting the user's name instead of the meeting also lets 90001 record, because the
        // cloud accepts either.
        cloud.allowRecording("10001");
        sdk.startRecord("90001");
        until(() -> engine("startRecord").contains("/recordings/90001"));
        sdk.stopRecord();
        assertTrue(engine("stopRecord").contains("/recordings/90001"));
    }

    @Test
    public void handsAndSpeechReachTheMeeting() throws Exception {
        sdk.handUp();
        sdk.handDown();
        sdk.endSpeech();
        for (String request : new String[]{"handup", "handdown", "endspeech"}) {
            // The cloud keeps unmatched requests as "method path userName", and 10001 is the
            // logged-in account.
            until(() -> cloud.received.contains("PUT /api/meetings/90001/" + request + " 10001"));
        }
    }

    @Test
    public void feedbackLogIsUploaded() throws Exception {
        sdk.sendFeedbackLog("no sound");
        // The tag ends in the SDK version that version() returns below, and \d+ matches the byte
        // count of the upload.
        until(() -> cloud.received.stream().anyMatch(r -> r.matches("upload AndroidSDK_feedback_2.20.13 \\d+")));
    }

    @Test
    public void signatureChangesWithEachPart() {
        Set<String> signed = new HashSet<>();
        signed.add(NemoSDK.signUrl("GET", "http://a/b", "{}", "ext-1", "key"));
        signed.add(NemoSDK.signUrl("PUT", "http://a/b", "{}", "ext-1", "key"));
        signed.add(NemoSDK.signUrl("GET", "http://a/c", "{}", "ext-1", "key"));
        signed.add(NemoSDK.signUrl("GET", "http://a/b", "{1}", "ext-1", "key"));
        signed.add(NemoSDK.signUrl("GET", "http://a/b", "{}", "ext-1", "key2"));
        // Each call after the first changes one input: the method, the URL, the body or the key. A
        // set size of 5 shows that all five signatures differ.
        assertEquals(5, signed.size());
        assertEquals("2.20.13", sdk.version());
    }
}
