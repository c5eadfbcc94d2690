/*
 * Each test logs in and starts a call. It then feeds engine callbacks into
 * CallSdkJni.native2android by function name, with JSON payloads. It checks what the app's
 * listener records, what the engine was told, or what the log and the cloud received. Payloads are
 * written with single quotes, and send turns those into double quotes so the JSON stays readable
 * inside Java strings. The tests cover layouts, rosters, conference management, recording,
 * messages, dual streams, content pictures, audio and video sources, and malformed payloads.
 */
package com.valvirex.sdk.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valvirex.sdk.model.AudioMeter;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import vulture.module.call.sdk.CallSdkJni;

/**
 * The engine's in-call events, fed through CallSdkJni as the engine calls it, reach the app.
 */
public class EventsTest extends SdkTest {

    @Before
    public void inCall() throws Exception {
        login();
        call();
    }

    private static void send(String function, String json) {
        // Every single quote becomes a double quote, so a payload can't hold a literal apostrophe.
        // Nested JSON is written as \' and becomes an escaped \" inside the outer string.
        CallSdkJni.native2android(function, json.replace('\'', '"'));
    }

    @Test
    public void layoutAndForcedLayout() throws Exception {
        send("onVideoStreamChanged", "{'participantsCount':2,'layoutInfos':[{'participantId':5,'dataSourceID':'src-5','remoteName':'Eve'}]}");
        assertEquals("videos 1", events.await("videos"));
        // The list attached to the awaited event carries the data source id from the payload.
        assertEquals("src-5", ((List<VideoInfo>) events.last).get(0).getDataSourceID());
        sdk.forceLayout(6);
        // Forcing 6 and then 5, and waiting for 5, shows the later request is the one the engine
        // ends with.
        sdk.forceLayout(5);
        until(() -> engine("forceLayout").contains("\"participantId\":5"));
        assertTrue(engine("forceLayout").startsWith("{\"callIndex\":"));
    }

    @Test
    public void rosterWithDecodedNames() throws Exception {
        // deviceName arrives encoded, and the roster the app receives holds the decoded name
        // asserted below.
        send("onRosterChanged", "{'participantsNum':2,'rosterElements':[{'participantId':5,'deviceName':'RXZl','isAudioMute':true,'isForceFullScreen':true}]}");
        assertEquals("roster 2", events.await("roster"));
        Roster roster = ((RosterWrapper) events.last).getRosters().get(0);
        assertEquals("Eve", roster.getDeviceName());
        assertTrue(roster.isAudioMute());
        assertTrue(roster.isForceFullScreen());
        // isForceLayout is absent from the payload and reads false.
        assertFalse(roster.isForceLayout());
    }

    @Test
    public void conferenceRecordingAndMessages() throws Exception {
        send("onConfMgmtStateChanged", "{'callIndex':1,'operation':'mute','muteIsDisabled':true}");
        assertEquals("confMgmt 1 mute true", events.await("confMgmt"));
        send("onRecordingStateChanged", "{'controlUri':'90001@cloud','state':'RECORDING_STATE_ACTING','reason':'started'}");
        assertEquals("recording started RECORDING_STATE_ACTING 90001@cloud", events.await("recording"));
        // callIndex and isStart come in as strings here and still reach the app as 1 and true.
        send("onRecordStatusNotification", "{'callIndex':'1','isStart':'true','uri':'Alice'}");
        assertEquals("recordStatus 1 true Alice", events.await("recordStatus"));
        // The im field is itself JSON text. Each of its keys becomes a separate event with its
        // array, so keys "a" and "b" give two events.
        send("onIMNotification", "{'callIndex':1,'im':'{\\'a\\':[\\'x\\'],\\'b\\':[]}'}");
        assertEquals("im 1 a [\"x\"]", events.await("im 1 a"));
        assertEquals("im 1 b []", events.await("im 1 b"));
        send("onDualStreamStateChanged", "{'callIndex':1,'dualStreamState':2,'dualStreamMode':1,'dualStreamReason':'r'}");
        // Dual-stream state 2 reaches the app as the receiving state.
        assertEquals("dual 1 NEMO_DUAL_STATE_RECEIVING 1 r", events.await("dual"));
        send("onDualStreamStateChanged", "{'callIndex':1,'dualStreamState':5}");
        // With only state 5 given, the mode defaults to 0 and the reason to null, and 5 maps to
        // the idle constant as named in the event.
        assertEquals("dual 1 NEMO_DUAL_STAT_IDLE 0 null", events.await("dual"));
        send("onNetworkIndicatorLevel", "{'netLevel':3}");
        assertEquals("network 3", events.await("network"));
        send("onVideoStatusChange", "{'videoStatus':2}");
        assertEquals("videoStatus 2", events.await("videoStatus"));
        send("onCallException", "{'callIndex':4,'exception':'MEDIA_LOST','urilist':['a']}");
        // The exception is only logged, so the test reads the log rather than the listener.
        until(() -> log().contains("callException:4"));
        send("onCallMsgSendRequest", "{'message':'hello'}");
        // A message-send request from the engine is forwarded to the cloud.
        until(() -> cloud.received.toString().contains("hello"));
    }

    @Test
    public void notificationsWithoutAListenerAreDropped() throws Exception {
        // With no listener set, these notifications must be dropped without any
        // NullPointerException in the log. The network event after the listener is restored shows
        // that events flow again.
        sdk.setNemoSDKListener(null);
        send("onIMNotification", "{'callIndex':1,'im':'{\\'a\\':[]}'}");
        send("onRecordStatusNotification", "{'callIndex':'1','isStart':'true','uri':'Alice'}");
        sdk.setNemoSDKListener(events);
        send("onNetworkIndicatorLevel", "{'netLevel':2}");
        assertEquals("network 2", events.await("network"));
        assertFalse(log().contains("NullPointerException"));
    }

    @Test
    public void contentStartsWithItsPictureAndStops() throws Exception {
        send("onPictureSharingStateChanged", "{'callIndex':1,'contentState':'RECEIVING','contentResourceId':'content-1'}");
        assertEquals("content ON_START", events.await("content"));
        assertEquals("picture 2x2", events.await("picture"));
        send("onPictureSharingStateChanged", "{'callIndex':1,'contentState':'IDLE'}");
        assertEquals("content ON_STOP", events.await("content"));
    }

    @Test
    public void audioAndVideoSources() throws Exception {
        send("onAudioSinkRequested", "{'sourceId':'audio-1','datasourceKey':'0'}");
        // Polls until the SDK lists a meter for the requested audio source.
        until(() -> !sdk.getAudioPeakMeters().isEmpty());
        AudioMeter meter = sdk.getAudioPeakMeters().get(0);
        assertEquals("audio-1", meter.getSourceId());
        // The engine reports a peak of 100 for this source, and muting the mic brings it to 0.
        assertEquals(100, meter.getPeak());
        sdk.enableMic(true, false);
        assertEquals(0, sdk.getAudioPeakMeters().get(0).getPeak());
        sdk.enableMic(false, false);

        // Raw audio frames come in through a separate entry point. The event reports the five
        // numbers passed after the bytes.
        CallSdkJni.native2androidAudio(new byte[]{1, 2, 3, 4}, 4, 1, 16000, 1, 16);
        assertEquals("audio 4 1 16000 1 16", events.await("audio"));

        // Width, height and frame rate arrive as strings. The requested id becomes the SDK's data
        // source id, and releasing it clears that id again.
        send("onVideoSourceRequested", "{'sourceId':'video-1','width':'640','height':'360','framerate':'30'}");
        until(() -> "video-1".equals(sdk.getDataSourceId()));
        send("onVideoSourceReleased", "{'sourceId':'video-1'}");
        until(() -> sdk.getDataSourceId() == null);
    }

    @Test
    public void badPayloadsForwardNothing() throws Exception {
        // Unparseable, empty and empty-object payloads forward nothing. Among these payloads, only
        // the unknown recording state throws, and it reaches the caller as
        // IllegalArgumentException.
        send("onNetworkIndicatorLevel", "not json");
        send("onVideoSourceRequested", "{}");
        send("onVideoStatusChange", "");
        assertThrows(IllegalArgumentException.class,
                () -> send("onRecordingStateChanged", "{'state':'RECORDING_STATE_UNKNOWN'}"));
        send("onNetworkIndicatorLevel", "{'netLevel':1}");
        // The next valid event is the first one the listener sees, and the empty video request
        // left no source id behind.
        assertEquals("network 1", events.await("network"));
        assertNull(sdk.getDataSourceId());
    }
}
