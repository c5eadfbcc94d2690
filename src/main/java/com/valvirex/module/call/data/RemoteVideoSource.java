/*
 * Holds the layout list as given, without a copy; the final field fixes which list is held, not
 * its contents.
 */
package com.valvirex.module.call.data;

import java.util.ArrayList;

public class RemoteVideoSource {
    public final ArrayList<SDKLayoutInfo> layoutInfos;

    public RemoteVideoSource(ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }
}
