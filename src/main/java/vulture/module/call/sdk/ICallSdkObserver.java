package vulture.module.call.sdk;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CdrEvent;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.SDKLayoutInfo;
import com.valvirex.module.call.model.CallReplaceEvent;
import com.valvirex.sdk.otf.RecordingState;

import java.util.ArrayList;

/**
 * Every method is abstract with no default, so each implementation must supply all of them.
 */
public interface ICallSdkObserver {
    void onCallStateChanged(int status, String displayName, String calleeUri, final String callerUri, String peername, String peerId);

    void onRecordingStateChanged(String message, RecordingState recordingState, String msg);

    void onConfereeStateChanged(String message, boolean isPlay, String msg);

    void onConfCall(int callIndex, CallInfo callInfo);

    void onCallReplace(CallReplaceEvent replaceEvent);


    /**
     * Implementations must match this spelling exactly, or the method will not override.
     */
    void onIncommingCall(int callIndex, CallInfo callInfo);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag);


    void onVideoStreamRequested(String message, int width, int height, float fps);

    void onVideoStreamReleased(String message);

    void onRecordStatusNotification(int status, boolean enabled, String message);

    void onAudioStreamRequested(String message);

    void onAudioStreamReleased(String message);

    void onAudioStreamReceived(String message, int index);

    void onAudioStreamRemoved(String message, int index);

    void onCDRReport(final CdrEvent cdrEvent);

    void onLayoutChanged(boolean firstFlag, boolean secondFlag, boolean thirdFlag, int count, ArrayList<SDKLayoutInfo> list);

    /**
     * The roster type is nested in CallSdkJniListener, so implementations also depend on that
     * class.
     */
    void onRosterChanged(final CallSdkJniListener.PostRosterInfo postRosterInfo);


    void onCallException(int code, String[] args, String message);

    void onVideoStatusChange(int status);

    void onEventReport(String message);

    void onCallEventReport(int status, String message, String event);

    void onContentStateChanged(ContentStateInfo contentStateInfo);


    /**
     * These two are named as settings to apply rather than as on-events.
     */
    void switchSpeakerOnMode(boolean config);

    void setSpeakerMute(boolean mute);


    void onNetworkIndicatorLevel(int level);

    void onIMNotification(int type, String message, String msg);

    void onDualStreamStateChanged(int firstValue, int secondValue, int thirdValue, String msg);

}
