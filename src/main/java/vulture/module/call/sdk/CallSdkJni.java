/*
 * Bridges Java and a native call library: invokeSdk passes a function name and data string into
 * native code, and the two native2android methods hand text events and microphone audio to one
 * weakly held JniObserver, doing nothing without one.
 */
package vulture.module.call.sdk;

import java.lang.ref.WeakReference;

public class CallSdkJni {

    private static final String TAG = "CallSdkJni";


    /**
     * Replaces any earlier observer, keeping only a weak reference, so callbacks stop once the
     * caller drops its own reference.
     */
    public static void setListener(JniObserver listener) {
        mJniListener = new WeakReference<JniObserver>(listener);
    }
    public static String invokeSdk(String functionName, String functionData) {
        return android2native(functionName, functionData);
    }

    public static String native2android(String functionName, String event) {
        // Empty string, not null, is returned when no observer is set or it has been collected.
        String result = "";
        if (mJniListener != null) {
            JniObserver listener = mJniListener.get();
            if (listener != null) {
                result = listener.onJniMessage(functionName, event);
            }
        }
        return result;
    }

    public static void native2androidAudio(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample) {
        if (mJniListener != null) {
            JniObserver listener = mJniListener.get();
            if (listener != null) {
                listener.onMicDataByAEReady(data, length, formatType, samplesPerSec, numChannels, bitsPerSample);
            }
        }
    }

    private static native String android2native(String functionName, String functionData);

    public static native byte [] takePictureBySourceId(String sourceId);

    /**
     * Null until setListener is first called, which is why both callback methods check it.
     */
    private static WeakReference<JniObserver> mJniListener = null;

    private static boolean isNeedLoadLib = true;

    static {
        // Both libraries load when the class is initialized, before any native method here can
        // run.
        System.loadLibrary("palmcodec");
        System.loadLibrary("callmodule_balanar");
    }

    public interface JniObserver{
        String onJniMessage(String functionName, String event);
        void onMicDataByAEReady(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample);
    }

}
