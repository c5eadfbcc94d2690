/*
 * Reads and writes one key of the "private_cloud" preferences. init must run first: set and delete
 * would fail on null preferences. get returns null before init or when no address is stored.
 */
package android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the private-cloud address in the app's preferences.
 */
public class PrivateCloudUtils {
    private static final String KEY_ADDRESS = "private_cloud_address";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("private_cloud", Context.MODE_PRIVATE);
    }

    public static void setPrivateCloudAddress(String address) {
        preferences.edit().putString(KEY_ADDRESS, address).apply();
    }

    public static void deletePrivateCloudAddress() {
        preferences.edit().remove(KEY_ADDRESS).apply();
    }

    public static String getPrivateCloudAddress() {
        return preferences == null ? null : preferences.getString(KEY_ADDRESS, null);
    }
}
