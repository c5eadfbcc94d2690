/*
 * Bridges the bus and the engine. The constructor subscribes handlers by message type that turn
 * bus messages into engine functions through invoke, and public methods call invoke directly.
 * invoke packs key-value pairs into JSON, sends them through CallSdkJni and returns the engine's
 * string answer, which some callers parse. Session reports posted as 3004 keep a table of live
 * calls for the SessionListener. The volatile callIndex is the call that hang-up, forced layout
 * and far-end control act on.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.valvirex.bus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.sdk.callback.CallIndexCallback;
import com.valvirex.sdk.module.session.SessionInfo;
import com.valvirex.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import vulture.module.call.CallProcessor;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Carries the calls and in-call controls to the engine, and the engine's events, through
 * CallProcessor, to the bus.
 */
public class CallManager {
    private static final String TAG = "CallManager";
    private final RxBus bus;
    private final SessionInfo sessionInfo;
    private final CallProcessor processor;
    /** CallSdkJni holds its listener weakly: this reference keeps it. */
    private final CallSdkJniListener jniListener;
    /**
     * Live calls by call index; every change and listener call happens under
     * synchronized(sessions).
     */
    private final SparseArray<CallSession> sessions = new SparseArray<>();
    private SessionListener sessionListener;
    private CallIndexCallback callIndexCallback;
    /**
     * Written by makeCall from the engine's answer and by answering (3095), and read by hang-up
     * (3085), forced layout (3096) and far-end control. It is volatile because the handlers run on
     * the bus's scheduler while public methods run on callers' threads.
     */
    private volatile int callIndex;

    public CallManager(Context context, RxBus bus, SessionInfo sessionInfo) {
        this.bus = bus;
        this.sessionInfo = sessionInfo;
        processor = new CallProcessor(context, bus);
        HandlerThread thread = new HandlerThread("CallSdk");
        thread.start();
        jniListener = new CallSdkJniListener(new Handler(thread.getLooper()), processor, bus);

        // Each handler below maps one message type to one engine or processor call. For boolean
        // values, arg1 == 1 means true and any other value, including 0, means false.
        bus.observe(3000).subscribe(m -> makeCall((String) m.getObj()));
        // Hangs up the call in callIndex, the last one made or answered, with obj as the reason.
        bus.observe(3085).subscribe(m -> invoke("hangup", "callIndex", callIndex, "reason", m.getObj()));
        bus.observe(3095).subscribe(m -> {
            // Stores the answered call's index before answering, so a later hang-up targets this
            // call.
            callIndex = m.getArg1();
            invoke("answerCall", "callIndex", m.getArg1(), "accept", m.getArg2() == 1);
        });
        bus.observe(3003).subscribe(m -> {
            // arg2 == 1 marks a conference call; any other value is handled as an ordinary
            // incoming call.
            if (m.getArg2() == 1) {
                processor.onConfCall(m.getArg1(), (CallInfo) m.getObj());
            } else {
                processor.onIncommingCall(m.getArg1(), (CallInfo) m.getObj());
            }
        });
        bus.observe(3004).subscribe(m -> onSessionChanged((CallSession) m.getObj()));
        bus.observe(3091).subscribe(m -> invoke("switchCallMode", "audioOnly", m.getArg1() == 1));
        bus.observe(3096).subscribe(m -> invoke("forceLayout", "callIndex", callIndex, "participantId", m.getArg1()));
        bus.observe(3100).subscribe(m -> processor.switchSpeakerOnMode(m.getArg1() == 1));
        bus.observe(4160).subscribe(m -> invoke("switchCamera", "cameraId", m.getArg1()));
        bus.observe(4161).subscribe(m -> invoke("setSaveNetMode", "enable", m.getArg1() == 1));
        bus.observe(5000).subscribe(m -> invoke("setVideoMute", "mute", m.getArg1() == 1, "mediaType", m.getObj()));
        bus.observe(5002).subscribe(m -> invoke("muteVideo", "mute", m.getArg1() == 1));
        // Sends the user info that sessionInfo holds when the message arrives, not at
        // construction.
        bus.observe(4006).subscribe(m -> invoke("setUserInfo", "callUri", sessionInfo.getCallUri(),
                "displayName", sessionInfo.getDisplayName(), "deviceId", sessionInfo.getDeviceId()));
    }

    public void setSessionListener(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setCallIndexCallback(CallIndexCallback callIndexCallback) {
        this.callIndexCallback = callIndexCallback;
    }

    public void setAudioPeakMeterEnabled(boolean enabled) {
        invoke("enableAudioPeakMeter", "enable", enabled);
    }

    public void setDebug(boolean debug) {
        invoke("setDebug", "debug", debug);
    }

    public void setUserId(long userId) {
        invoke("setUserId", "userId", userId);
    }

    public void startRecord(int callIndex, String url) {
        invoke("startRecord", "callIndex", callIndex, "url", url);
    }

    public void stopRecord(int callIndex, String uri) {
        invoke("stopRecord", "callIndex", callIndex, "url", uri);
    }

    public void requestCamera() {
        invoke("requestCamera");
    }

    public void releaseCamera() {
        invoke("releaseCamera");
    }

    public void requestAudioMic() {
        invoke("requestAudioMic");
    }

    public void releaseAudioMic() {
        invoke("releaseAudioMic");
    }

    public String getDataSourceId() {
        return processor.getDataSourceId();
    }

    public void useExternalCamera(boolean external) {
        invoke("useExternalCamera", "enable", external);
    }

    public void enableMic(boolean micOff, boolean isRemoteControl) {
        invoke("enableMic", "micOff", micOff, "remoteControl", isRemoteControl);
    }

    public boolean isMicMuted() {
        // Anything but "true", ignoring case, gives false, including a null answer.
        return Boolean.parseBoolean(invoke("isMicMuted"));
    }

    public void setAudioMute(boolean mute) {
        invoke("setAudioMute", "mute", mute);
    }

    public void setSpeakerMute(boolean mute) {
        processor.setSpeakerMute(mute);
    }

    public NewStatisticsInfo getStatisticsInfo() {
        // Both statistics methods send getStatistics with no keys and parse the same JSON answer
        // into different shapes.
        return JsonUtil.toObject(invoke("getStatistics"), NewStatisticsInfo.class);
    }

    public Map<String, Object> getStatistics() {
        return JsonUtil.toObject(invoke("getStatistics"), Map.class);
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int multiple) {
        // Uses the current callIndex field, unlike sendDtmf, which takes the index as a parameter.
        invoke("farEndHardwareControl", "callIndex", callIndex, "participantId", participantId,
                "command", command.name(), "multiple", multiple);
    }

    public void sendDtmf(int callIndex, String digits, String source) {
        invoke("sendDtmf", "callIndex", callIndex, "digits", digits, "source", source);
    }

    private void makeCall(String callUrl) {
        // The answer is read as a map whose callIndex is a Double and truncated by intValue, e.g.
        // {"callIndex":2.0} gives 2. A missing map or key is only logged, leaving callIndex and
        // the callback untouched.
        Map<String, Double> result = JsonUtil.toObject(invoke("makeCall", "callUrl", callUrl), Map.class);
        if (result == null || result.get("callIndex") == null) {
            L.e(TAG, "the engine gave no call index for " + callUrl);
            return;
        }
        callIndex = result.get("callIndex").intValue();
        if (callIndexCallback != null) {
            callIndexCallback.onCallIndex(callIndex);
        }
    }

    private void onSessionChanged(CallSession session) {
        synchronized (sessions) {
            // A disconnected call is removed, and any other state adds or replaces the entry, so
            // the table holds only calls not yet ended; removing an absent index does nothing.
            if ("CALL_STATE_DISCONNECTED".equals(session.getCallState())) {
                sessions.remove(session.callIndex);
            } else {
                sessions.put(session.callIndex, session);
            }
            if (sessionListener != null) {
                // The listener gets the live table, not a copy, and runs while the lock is held.
                sessionListener.onSessionChanged(sessions);
            }
        }
    }

    /**
     * Sends a function to the engine with its data as a JSON object of the given keys and values.
     */
    private String invoke(String function, Object... keysAndValues) {
        // LinkedHashMap keeps insertion order, so the keys are serialized in the order given.
        Map<String, Object> data = new LinkedHashMap<>();
        // keysAndValues must alternate String key and value: an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        String json = JsonUtil.toJson(data);
        String result = CallSdkJni.invokeSdk(function, json);
        L.i(TAG, "[java2sdk] " + function + " " + json + " -> " + result);
        return result;
    }

    public interface SessionListener {
        /**
         * Called with the live table, under its lock, after each session change.
         */
        void onSessionChanged(SparseArray<CallSession> sessions);
    }
}
