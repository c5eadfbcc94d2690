package com.valvirex.sdk.model;

import java.util.ArrayList;

/**
 * The engine's audio peak meters, as it answers them in JSON.
 */
public class AudioMeterInfo {
    private ArrayList<AudioMeter> meterinfo;

    public ArrayList<AudioMeter> getMeterinfo() {
        return meterinfo;
    }
}
