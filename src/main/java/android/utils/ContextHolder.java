/*
 * Keeps the application context of the passed one in a static field; getContext returns null until
 * init has run.
 */
package android.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
