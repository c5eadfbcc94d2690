/*
 * Declares the callbacks the app implements to follow its calls: call state and failures, incoming
 * calls, roster and layout changes, recording, content sharing and network level, along with the
 * enums some of them pass.
 */
package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the app is told of its calls. Called on the SDK's dispatcher thread.
 */
public interface NemoSDKListener {

    /**
     * The three states that onCallStateChange reports, each with a reason string.
     */
    enum CallState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    enum ContentState {
        ON_START, ON_STOP
    }

    enum NemoDualState {
        NEMO_DUAL_STAT_IDLE, NEMO_DUAL_STATE_RECEIVING
    }

    void onCallStateChange(CallState state, String reason);

    void onCallFailed(int errorCode);

    /**
     * Takes the same arguments as NemoReceivedCallListener.onReceivedCall.
     */
    void onCallReceive(String name, String number, int callIndex);

    void onKickOut(int code, int reason);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    void onRosterChange(RosterWrapper rosterWrapper);

    void onConfMgmtStateChanged(int callIndex, String operation, boolean isMuteDisable);

    void onRecordingStateChanged(String reason, RecordingState state, String mode);

    void onRecordStatusNotification(int callIndex, boolean isStart, String displayName);

    void onIMNotification(int callIndex, String type, String values);

    void onDualStreamStateChange(int callIndex, NemoDualState state, int mode, String reason);

    void onNetworkIndicatorLevel(int level);

    void onVideoStatusChange(int videoStatus);

    void onContentStateChanged(ContentState contentState);

    void onNewContentReceive(Bitmap bitmap);
}
