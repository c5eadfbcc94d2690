/*
 * Lets a recording state travel in a Parcel by writing the constant's name and reading it back
 * with valueOf.
 */
package com.valvirex.sdk.otf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recording's state; the engine names it by the constant's name.
 */
public enum RecordingState implements Parcelable {
    RECORDING_STATE_IDLE, RECORDING_STATE_ACTING, RECORDING_STATE_FAILED;

    public static final Creator<RecordingState> CREATOR = new Creator<RecordingState>() {
        @Override
        public RecordingState createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a name that matches no constant, so
            // renaming one breaks reading any parcel written under the old name.
            return valueOf(in.readString());
        }

        @Override
        public RecordingState[] newArray(int size) {
            return new RecordingState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
