package com.valvirex.sdk.module;

import android.content.Context;

import com.valvirex.bus.RxBus;

/**
 * The data module beside the call and push modules. Nothing in the SDK asks it for data yet.
 */
public class DataManager {
    private final Context context;
    private final RxBus bus;

    public DataManager(Context context, RxBus bus) {
        this.context = context;
        this.bus = bus;
    }
}
