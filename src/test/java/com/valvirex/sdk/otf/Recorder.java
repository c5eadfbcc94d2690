package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records every callback the SDK gives the app as a line of text.
 */
public class Recorder implements NemoSDKListener, ConnectNemoCallback, NemoReceivedCallListener, AudioDataListener {
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    public volatile Object last;

    private void add(Object data, Object... parts) {
        last = data;
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        events.add(line.toString());
    }

    /** Waits for the next line that starts with the prefix, passing over others; fails after 10 s. */
    public String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (String e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no event " + prefix);
    }

    /** @return the line that starts with the prefix within a second, or null */
    public String poll(String prefix) throws InterruptedException {
        for (String e; (e = events.poll(1, TimeUnit.SECONDS)) != null; ) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    @Override public void onCallStateChange(CallState state, String reason) { add(null, "state", state, reason); }
    @Override public void onCallFailed(int errorCode) { add(null, "callFailed", errorCode); }
    @Override public void onCallReceive(String name, String number, int callIndex) { add(null, "conference", name, number, callIndex); }
    @Override public void onKickOut(int code, int reason) { add(null, "kickOut", code); }
    @Override public void onVideoDataSourceChange(List<VideoInfo> videoInfos) { add(videoInfos, "videos", videoInfos.size()); }
    @Override public void onRosterChange(RosterWrapper roster) { add(roster, "roster", roster.getParticipantsNum()); }
    @Override public void onConfMgmtStateChanged(int callIndex, String operation, boolean muteDisable) { add(null, "confMgmt", callIndex, operation, muteDisable); }
    @Override public void onRecordingStateChanged(String reason, RecordingState state, String mode) { add(null, "recording", reason, state, mode); }
    @Override public void onRecordStatusNotification(int callIndex, boolean isStart, String name) { add(null, "recordStatus", callIndex, isStart, name); }
    @Override public void onIMNotification(int callIndex, String type, String values) { add(null, "im", callIndex, type, values); }
    @Override public void onDualStreamStateChange(int callIndex, NemoDualState state, int mode, String reason) { add(null, "dual", callIndex, state, mode, reason); }
    @Override public void onNetworkIndicatorLevel(int level) { add(null, "network", level); }
    @Override public void onVideoStatusChange(int videoStatus) { add(null, "videoStatus", videoStatus); }
    @Override public void onContentStateChanged(ContentState contentState) { add(null, "content", contentState); }
    @Override public void onNewContentReceive(Bitmap bitmap) { add(bitmap, "picture", bitmap.getWidth() + "x" + bitmap.getHeight()); }
    @Override public void onSuccess(LoginResponseData data, boolean detecting) { add(data, "login", data.getUserName(), detecting); }
    @Override public void onFailed(int errorCode) { add(null, "loginFailed", errorCode); }
    @Override public void onNetworkTopologyDetectionFinished(LoginResponseData data) { add(data, "detected"); }
    @Override public void onReceivedCall(String name, String number, int callIndex) { add(null, "incoming", name, number, callIndex); }
    @Override public void onAudioData(byte[] data, int length, int format, int rate, int channels, int bits) { add(data, "audio", length, format, rate, channels, bits); }
}
