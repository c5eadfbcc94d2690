/*
 * Drives the SDK end to end under Robolectric against a local MeetingCloud that holds one
 * enterprise and one meeting with a password. Each listener and login callback is printed and
 * queued as a line. The test thread blocks in waitFor until a line with the expected prefix
 * arrives. The steps run in a fixed order: init with the cloud's address, set the listener, log
 * in, wait for network detection, call, wait for CONNECTED, hang up, wait for DISCONNECTED, then
 * log out and stop the cloud.
 */
package com.valvirex.example;

import android.graphics.Bitmap;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.Settings;
import com.valvirex.sdk.otf.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.cloud.MeetingCloud;

/**
 * An app's part, under Robolectric: init the SDK against the meeting-cloud stand-in, log in with an
 * external account, call a conference with its password, hang up and log out, printing each
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingExample {
    /**
     * Thread-safe queue that hands lines from SDK callbacks, on whatever thread they run, to the
     * test thread waiting in waitFor.
     */
    private final LinkedBlockingQueue<String> steps = new LinkedBlockingQueue<>();

    private void print(String line) {
        System.out.println("app: " + line);
        steps.add(line);
    }

    /**
     * Takes lines off the queue until one starts with the prefix; lines that don't match are
     * dropped, so a later wait can't see them. The 10-second timeout applies to each poll, not to
     * the whole wait. A quiet queue ends the wait with IllegalStateException, e.g. "no call state
     * CONNECTED".
     */
    private void waitFor(String prefix) throws InterruptedException {
        for (String step; (step = steps.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (step.startsWith(prefix)) {
                return;
            }
        }
        throw new IllegalStateException("no " + prefix);
    }

    @Test
    public void run() throws Exception {
        MeetingCloud cloud = new MeetingCloud();
        cloud.addEnterprise("example-enterprise");
        // The meeting number and password here must match the makeCall arguments below.
        cloud.addMeeting("90002", "1234");

        Settings settings = new Settings();
        settings.setPrivateCloudMode(true);
        settings.setPrivateCloudAddress(cloud.address());
        settings.setExtID("example-enterprise");
        NemoSDK sdk = NemoSDK.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), settings);
        sdk.setNemoSDKListener(new NemoSDKListener() {
            @Override public void onCallStateChange(CallState state, String reason) { print("call state " + state + (reason == null ? "" : " reason=" + reason)); }
            @Override public void onCallFailed(int errorCode) { print("call failed " + errorCode); }
            @Override public void onCallReceive(String name, String number, int callIndex) { print("conference call from " + name); }
            @Override public void onKickOut(int code, int reason) { print("kicked out " + code); }
            @Override public void onVideoDataSourceChange(List<VideoInfo> videoInfos) { print("layout " + videoInfos.size() + " videos"); }
            @Override public void onRosterChange(RosterWrapper roster) { print("roster " + roster.getParticipantsNum() + " participants"); }
            @Override public void onConfMgmtStateChanged(int callIndex, String operation, boolean muteDisable) { print("conference " + operation); }
            @Override public void onRecordingStateChanged(String reason, RecordingState state, String mode) { print("recording " + state); }
            @Override public void onRecordStatusNotification(int callIndex, boolean isStart, String name) { print("recorded by " + name); }
            @Override public void onIMNotification(int callIndex, String type, String values) { print("message " + values); }
            @Override public void onDualStreamStateChange(int callIndex, NemoDualState state, int mode, String reason) { print("dual stream " + state); }
            @Override public void onNetworkIndicatorLevel(int level) { print("network level " + level); }
            @Override public void onVideoStatusChange(int videoStatus) { print("video status " + videoStatus); }
            @Override public void onContentStateChanged(ContentState contentState) { print("content " + contentState); }
            @Override public void onNewContentReceive(Bitmap bitmap) { print("content picture " + bitmap.getWidth() + "x" + bitmap.getHeight()); }
        });

        sdk.loginExternalAccount("Example User", "example-user-1", new ConnectNemoCallback() {
            @Override public void onSuccess(LoginResponseData data, boolean detecting) { print("login ok, userName=" + data.getUserName() + ", callUri=" + data.getCallUri()); }
            @Override public void onFailed(int errorCode) { print("login failed " + errorCode); }
            @Override public void onNetworkTopologyDetectionFinished(LoginResponseData data) { print("network detection finished"); }
        });
        // A failed login prints "login failed" and never this line, so the wait ends with
        // IllegalStateException after 10 seconds without a line.
        waitFor("network detection finished");

        sdk.makeCall("90002", "1234");
        // A prefix match, so "call state CONNECTED reason=..." also ends the wait.
        waitFor("call state CONNECTED");
        sdk.hangup();
        waitFor("call state DISCONNECTED");
        sdk.logout();
        // Queued but never waited for; it only marks the end in the printed output.
        print("logged out");
        cloud.stop();
    }
}
