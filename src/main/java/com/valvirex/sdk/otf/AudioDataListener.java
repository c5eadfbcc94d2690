/*
 * Receives raw audio buffers together with the format needed to read them.
 */
package com.valvirex.sdk.otf;

public interface AudioDataListener {
    void onAudioData(byte[] data, int length, int formatType, int samplesPerSec, int numChannels, int bitsPerSample);
}
