/*
 * Turns every SDK callback into a space-joined text line in one shared list, so a test thread can
 * block in await until a line with a given prefix arrives. Each listener method passes through
 * add, which appends the line, stores the callback's main object in last and wakes any waiter.
 * await scans the list, removes and returns the first match, and otherwise waits for the time
 * left. Both methods are synchronized on the recorder, so SDK threads and the waiting test share
 * one monitor.
 */
package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every callback the SDK gives the app as a line of text.
 */
public class Recorder implements NemoSDKListener, ConnectNemoCallback, NemoReceivedCallListener, AudioDataListener {
    /**
     * Guarded by the recorder's monitor. A matched line is removed, so each event satisfies at
     * most one await call.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the payload of the latest callback, or null when that callback passes none. It is
     * volatile so a test can read it without taking the lock.
     */
    public volatile Object last;

    private synchronized void add(Object data, Object... parts) {
        last = data;
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            // Null parts print as "null". For example, add(null, "callFailed", 7) gives the line
            // "callFailed 7".
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        events.add(line.toString());
        // Wakes every blocked await, so each one rescans the list for its own prefix.
        notifyAll();
    }

    /** Takes the first line, in whatever order they came, that starts with the prefix; fails after 10 s. */
    public synchronized String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // left is recomputed from the fixed deadline after each wake-up, so unrelated
        // notifications never stretch the total past 10 s.
        for (long left = 10000; left > 0; left = end - System.currentTimeMillis()) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    // Returning straight after the remove keeps the for-each iterator from being
                    // used on the changed list.
                    events.remove(e);
                    return e;
                }
            }
            // Releases the monitor while waiting, so add can append lines and notify.
            wait(left);
        }
        throw new AssertionError("no event " + prefix + " in " + events);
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
    /**
     * The bitmap is recorded by size only, for example "picture 1280x720".
     */
    @Override public void onNewContentReceive(Bitmap bitmap) { add(bitmap, "picture", bitmap.getWidth() + "x" + bitmap.getHeight()); }
    @Override public void onSuccess(LoginResponseData data, boolean detecting) { add(data, "login", data.getUserName(), detecting); }
    @Override public void onFailed(int errorCode) { add(null, "loginFailed", errorCode); }
    @Override public void onNetworkTopologyDetectionFinished(LoginResponseData data) { add(data, "detected"); }
    @Override public void onReceivedCall(String name, String number, int callIndex) { add(null, "incoming", name, number, callIndex); }
    @Override public void onAudioData(byte[] data, int length, int format, int rate, int channels, int bits) { add(data, "audio", length, format, rate, channels, bits); }
}
