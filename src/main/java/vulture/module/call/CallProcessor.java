/*
 * Receives the call engine's callbacks and republishes most of them on the RxBus as MessageInfo
 * messages keyed by numeric type codes; a few are only logged. Events with many fields are packed
 * into a Bundle and wrapped in an android Message by the private post helper. Simpler ones pass
 * their values straight to MessageInfo.obtain. The class keeps one piece of state, the id of the
 * video source the engine last requested. It also acts directly on the device's AudioManager for
 * the speaker and mute commands.
 */
package vulture.module.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.log.L;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.bus.MessageInfo;
import com.valvirex.bus.RxBus;
import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallSession;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.RemoteVideoSource;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.otf.RecordingState;
import com.valvirex.util.JsonUtil;

import java.util.ArrayList;

import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkJniListener;
import vulture.module.call.sdk.ICallSdkObserver;

/**
 * Turns the engine's events, as the CallSdkJniListener parsed them, into bus messages.
 */
public class CallProcessor implements ICallSdkObserver {
    private static final String TAG = "CallProcessor";
    private final RxBus bus;
    private final AudioManager audioManager;
    /**
     * Volatile, so a value written by a callback is visible to readers on other threads without
     * locking.
     */
    private volatile String dataSourceId;

    public CallProcessor(Context context, RxBus bus) {
        this.bus = bus;
        // Resolved once from the context; the speaker and mute calls below act on this manager.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return the video source the engine asked for and has not released, or null
     */
    public String getDataSourceId() {
        return dataSourceId;
    }

    @Override
    public void onCallStateChanged(int callIndex, String state, String reason, String meetingId, String remoteUri, String vcNumber) {
        // vcNumber is not forwarded. The session carries only the index, state, reason, meeting id
        // and remote URI.
        bus.post(MessageInfo.obtain(3004, new CallSession(callIndex, state, reason, meetingId, remoteUri)));
    }

    @Override
    public void onRecordingStateChanged(String controlUri, RecordingState recordingState, String reason) {
        Bundle data = new Bundle();
        data.putString("recordreason", reason);
        data.putParcelable("record_state", recordingState);
        data.putString("record_mode", controlUri);
        // The Bundle keys are how a reader of message 3108 finds each value, so they stay exactly
        // as spelled; record_mode holds the control URI.
        post(3108, data);
    }

    @Override
    public void onConfereeStateChanged(String remoteUri, boolean isSuccess, String reason) {
        L.i(TAG, "conferee " + remoteUri + " success=" + isSuccess + ", reason=" + reason);
    }

    @Override
    public void onConfCall(int callIndex, CallInfo callInfo) {
        bus.post(MessageInfo.obtain(3114, callIndex, callInfo));
    }

    @Override
    public void onCallReplace(CallReplaceEvent replaceEvent) {
        L.i(TAG, "call replaced: " + JsonUtil.toJson(replaceEvent));
    }

    @Override
    public void onIncommingCall(int callIndex, CallInfo callInfo) {
        // Unlike onConfCall, this passes an extra 0 ahead of the call index.
        bus.post(MessageInfo.obtain(3104, 0, callIndex, callInfo));
    }

    @Override
    public void onConfMgmtStateChanged(int callIndex, String operation, boolean chairmanMode, boolean muteDisabled,
                                       boolean feccDisabled, boolean contentDisabled) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIndex);
        // Keys are kept exactly as written, since readers of message 3103 look them up by these
        // strings.
        data.putString("opeartion", operation);
        data.putBoolean("chairmanMode", chairmanMode);
        data.putBoolean("muteDisable", muteDisabled);
        data.putBoolean("feccDisable", feccDisabled);
        data.putBoolean("contentDisable", contentDisabled);
        post(3103, data);
    }

    @Override
    public void onVideoStreamRequested(String sourceId, int width, int height, float framerate) {
        L.i(TAG, "video source requested: " + sourceId + " " + width + "x" + height + "@" + framerate);
        // Only the latest requested source is remembered; a second request replaces the first even
        // without a release.
        dataSourceId = sourceId;
    }

    @Override
    public void onVideoStreamReleased(String sourceId) {
        // A release for any other source is ignored, so releasing an older source can't clear a
        // newer request. sourceId must not be null, because equals is called on it.
        if (sourceId.equals(dataSourceId)) {
            dataSourceId = null;
        }
    }

    @Override
    public void onRecordStatusNotification(int callIndex, boolean isStart, String uri) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIndex);
        data.putBoolean("isStart", isStart);
        data.putString("displayname", uri);
        post(3005, data);
    }

    @Override
    public void onAudioStreamRequested(String sourceId) {
        L.i(TAG, "audio source requested: " + sourceId);
    }

    @Override
    public void onAudioStreamReleased(String sourceId) {
        L.i(TAG, "audio source released: " + sourceId);
    }

    @Override
    public void onAudioStreamReceived(String sourceId, int datasourceKey) {
        bus.post(MessageInfo.obtain(3105, datasourceKey, sourceId));
    }

    @Override
    public void onAudioStreamRemoved(String sourceId, int datasourceKey) {
        L.i(TAG, "audio sink released: " + sourceId + ", key=" + datasourceKey);
    }

    @Override
    public void onCDRReport(CdrEvent cdrEvent) {
        L.i(TAG, "cdr: " + JsonUtil.toJson(cdrEvent));
    }

    @Override
    public void onLayoutChanged(boolean hasContent, boolean showContent, boolean hasVideoContent, int participantsCount,
                                ArrayList<SDKLayoutInfo> layoutInfos) {
        // Only the layout list is forwarded; the content flags and the participant count are
        // dropped.
        bus.post(MessageInfo.obtain(3025, new RemoteVideoSource(layoutInfos)));
    }

    @Override
    public void onRosterChanged(CallSdkJniListener.PostRosterInfo postRosterInfo) {
        bus.post(MessageInfo.obtain(3026, postRosterInfo));
    }

    @Override
    public void onCallException(int callIndex, String[] uriList, String exception) {
        L.e(TAG, "call " + callIndex + " exception: " + exception);
        // The URI list is not forwarded; only the call index is posted under 3024.
        bus.post(MessageInfo.obtain(3024, callIndex));
    }

    @Override
    public void onVideoStatusChange(int videoStatus) {
        bus.post(MessageInfo.obtain(3107, videoStatus));
    }

    @Override
    public void onEventReport(String reportInfo) {
        L.i(TAG, "event report: " + reportInfo);
    }

    @Override
    public void onCallEventReport(int callIndex, String callEventType, String content) {
        L.i(TAG, "call " + callIndex + " event " + callEventType + ": " + content);
    }

    /**
     * "IDLE" ends the content; any other state starts it, and received content is shown as a
     * picture taken from its source.
     */
    @Override
    public void onContentStateChanged(ContentStateInfo contentStateInfo) {
        // Comparing from the literal means a null state doesn't throw and is treated as a start.
        if ("IDLE".equals(contentStateInfo.getContentState())) {
            bus.post(MessageInfo.obtain(3098));
            return;
        }
        bus.post(MessageInfo.obtain(3097));
        if ("RECEIVING".equals(contentStateInfo.getContentState())) {
            // The picture is fetched synchronously from the engine by the content's resource id.
            // If the result is null, or BitmapFactory can't decode the bytes, nothing more is
            // posted, so 3097 can arrive without a 3099.
            byte[] picture = CallSdkJni.takePictureBySourceId(contentStateInfo.getContentResourceId());
            Bitmap bitmap = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
            if (bitmap != null) {
                bus.post(MessageInfo.obtain(3099, bitmap));
            }
        }
    }

    @Override
    public void switchSpeakerOnMode(boolean speakerOn) {
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        // Mutes or unmutes the voice-call stream without changing its level. The flags are 0, so
        // no volume UI is shown.
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    @Override
    public void onNetworkIndicatorLevel(int level) {
        bus.post(MessageInfo.obtain(3106, level));
    }

    @Override
    public void onIMNotification(int callIndex, String uri, String values) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIndex);
        data.putString("nofitication_type", uri);
        data.putString("nofitication_values", values);
        post(3112, data);
    }

    @Override
    public void onDualStreamStateChanged(int callIndex, int dualStreamState, int dualStreamMode, String dualStreamReason) {
        Bundle data = new Bundle();
        data.putInt("callIndex", callIndex);
        data.putInt("dualStreamState", dualStreamState);
        data.putInt("dualStreamMode", dualStreamMode);
        data.putString("dualStreamReason", dualStreamReason);
        post(3115, data);
    }

    /**
     * Takes a pooled Message from Message.obtain and carries the Bundle as that Message's data,
     * inside the MessageInfo.
     */
    private void post(int type, Bundle data) {
        Message msg = Message.obtain();
        msg.setData(data);
        bus.post(MessageInfo.obtain(type, msg));
    }
}
