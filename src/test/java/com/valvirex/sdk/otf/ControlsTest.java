/*
 * Each control is invoked, and the test polls the engine's record of that function's last
 * arguments until they equal the expected JSON string. The loop runs every control twice, first
 * with false or 0 and then with true or 1, so a control that ignored its argument fails on one of
 * the passes. Speaker settings are checked on Robolectric's AudioManager, and statistics against
 * the number of listed calls.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.valvirex.module.call.data.FECCCommand;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * In-call controls reach the engine with the values given, or act on the device's audio.
 */
public class ControlsTest extends SdkTest {

    /**
     * The match is an exact string match, so key order and spacing in the JSON matter.
     */
    private static void reaches(Runnable control, String function, String data) throws InterruptedException {
        control.run();
        until(() -> engine(function).equals(data));
    }

    @Test
    public void controlsReachTheEngine() throws Exception {
        // Checked before login: the peak meter is already switched on once the SDK is set up.
        assertEquals("{\"enable\":true}", engine("enableAudioPeakMeter"));
        login();
        call();
        for (int on = 0; on < 2; on++) {
            boolean b = on == 1;
            // Copied into an effectively final local so the lambdas can capture it; on itself
            // changes in the loop.
            int value = on;
            reaches(() -> sdk.switchCamera(value), "switchCamera", "{\"cameraId\":" + on + "}");
            // The first pass calls switchCamera(2) and expects the external camera enabled; the
            // second calls switchCamera(1) and expects it disabled.
            reaches(() -> sdk.switchCamera(2 - value), "useExternalCamera", "{\"enable\":" + !b + "}");
            reaches(() -> sdk.switchCallMode(b), "switchCallMode", "{\"audioOnly\":" + b + "}");
            reaches(() -> sdk.setVideoMute(b), "setVideoMute", "{\"mute\":" + b + ",\"mediaType\":\"MeidaType_PeopleVideo\"}");
            reaches(() -> sdk.muteVideo(b), "muteVideo", "{\"mute\":" + b + "}");
            reaches(() -> sdk.setSaveNetMode(b), "setSaveNetMode", "{\"enable\":" + b + "}");
            reaches(() -> sdk.setAudioMute(b), "setAudioMute", "{\"mute\":" + b + "}");
            // isMicMuted follows the first argument: enableMic(true, false) leaves the mic muted.
            sdk.enableMic(b, !b);
            assertEquals(b, sdk.isMicMuted());
            // The engine must receive digits "10" and then "11", with the index of the current
            // call to meeting 90001.
            reaches(() -> sdk.sendDtmf("1" + value, "KEYPAD"), "sendDtmf", "{\"callIndex\":" + callIndex() + ",\"digits\":\"1" + on + "\",\"source\":\"KEYPAD\"}");
            // Sends the first and then the second FECCCommand constant to participant 5, with
            // multiple 0 and then 1.
            reaches(() -> sdk.farEndHardwareControl(5, FECCCommand.values()[value], value), "farEndHardwareControl",
                    "{\"callIndex\":" + callIndex() + ",\"participantId\":5,\"command\":\"" + FECCCommand.values()[on] + "\",\"multiple\":" + on + "}");
        }
        // These take no arguments, so the engine records an empty object for each.
        sdk.requestCamera();
        sdk.releaseAudioMic();
        assertEquals("{}", engine("requestCamera"));
        assertEquals("{}", engine("releaseAudioMic"));
    }

    @Test
    public void speakerSettingsActOnTheDevice() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        sdk.switchSpeakerOnModle(true);
        until(audio::isSpeakerphoneOn);
        sdk.switchSpeakerOnModle(false);
        until(() -> !audio.isSpeakerphoneOn());
        sdk.setSpeakerMute(true);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        sdk.setSpeakerMute(false);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void statisticsFollowTheCalls() throws Exception {
        login();
        // Sizes are compared with the starting count rather than with zero, so the test holds
        // whatever calls are already listed.
        int before = sdk.getStatisticsInfo().getCalls().size();
        call();
        assertEquals(before + 1, sdk.getStatisticsInfo().getCalls().size());
        // getStatistics exposes the same call list, as the map entry "calls".
        assertEquals(before + 1, ((List<?>) sdk.getStatistics().get("calls")).size());
        sdk.hangup();
        events.await("state DISCONNECTED");
        assertEquals(before, sdk.getStatisticsInfo().getCalls().size());
    }

    /** @return the index of the newest call to the open meeting that the engine holds */
    private int callIndex() {
        // Starts at 0, so 0 comes back when no call to 90001 is listed. Among several calls the
        // largest index wins: indices 1 and 3 give 3.
        int index = 0;
        for (Map<String, Object> call : sdk.getStatisticsInfo().getCalls()) {
            if (((String) call.get("url")).startsWith("90001@")) {
                index = Math.max(index, ((Number) call.get("callIndex")).intValue());
            }
        }
        return index;
    }
}
