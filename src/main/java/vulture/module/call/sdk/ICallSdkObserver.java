/*
 * Declares the callbacks a call SDK client implements to learn of call, conference, recording,
 * media stream, layout, roster, content and device events. Each method receives plain values such
 * as a call index, URIs and state or reason strings, or a data object like CallInfo or
 * ContentStateInfo.
 */
package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

public interface ICallSdkObserver {
    void onCallStateChanged(int callIndex, String state, String reason, final String meetingId, String remoteUri, String vcNumber);

    void onRecordingStateChanged(String controlUri, RecordingState recordingState, String reason);

    void onConfereeStateChanged(String remoteUri, boolean isSuccess, String reason);

    void onConfCall(int callIndex, CallInfo callInfo);

    void onCallReplace(CallReplaceEvent replaceEvent);


    void onIncommingCall(int callIndex, CallInfo callInfo);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean chairmanMode, boolean muteDisabled, boolean feccDisabled, boolean contentDisabled);


    /**
     * Only the request carries the wanted width, height and framerate; the release names just the
     * sourceId.
     */
    void onVideoStreamRequested(String sourceId, int width, int height, float framerate);

    void onVideoStreamReleased(String sourceId);

    void onRecordStatusNotification(int callIndex, boolean isStart, String uri);

    void onAudioStreamRequested(String sourceId);

    void onAudioStreamReleased(String sourceId);

    /**
     * Received and removed take the same sourceId and datasourceKey pair.
     */
    void onAudioStreamReceived(String sourceId, int datasourceKey);

    void onAudioStreamRemoved(String sourceId, int datasourceKey);

    void onCDRReport(final CdrEvent cdrEvent);

    void onLayoutChanged(boolean hasContent, boolean showContent, boolean hasVideoContent, int participantsCount, ArrayList<SDKLayoutInfo> layoutInfos);

    /**
     * PostRosterInfo is a nested type of CallSdkJniListener, so this interface depends on that
     * class.
     */
    void onRosterChanged(final CallSdkJniListener.PostRosterInfo postRosterInfo);


    void onCallException(int callIndex, String[] uriList, String exception);

    void onVideoStatusChange(int videoStatus);

    void onEventReport(String reportInfo);

    void onCallEventReport(int callIndex, String callEventType, String content);

    void onContentStateChanged(ContentStateInfo contentStateInfo);


    /**
     * Unlike the on-prefixed methods, these two are named as commands to change speaker routing
     * and mute.
     */
    void switchSpeakerOnMode(boolean speakerOn);

    void setSpeakerMute(boolean mute);


    void onNetworkIndicatorLevel(int level);

    void onIMNotification(int callIndex, String uri, String values);

    void onDualStreamStateChanged(int callIndex, int dualStreamState, int dualStreamMode, String dualStreamReason);

}
