/*
 * CallManager sends the constant's name, so renaming one changes what the engine receives.
 */
package com.valvirex.module.call.data;

/**
 * Far-end camera control.
 */
public enum FECCCommand {
    FECC_TURN_LEFT, FECC_TURN_RIGHT, FECC_TURN_UP, FECC_TURN_DOWN, FECC_ZOOM_IN, FECC_ZOOM_OUT, FECC_STOP
}
