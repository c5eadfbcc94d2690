package com.valvirex.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * Decodes Base64 text as UTF-8, or gives defaultValue where it is empty or not Base64.
     */
    public static String decode(String text, String defaultValue) {
        if (text == null || text.isEmpty()) {
            return defaultValue;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
