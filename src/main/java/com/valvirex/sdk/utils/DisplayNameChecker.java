/*
 * Reports whether a display name contains any character from a fixed set that includes angle
 * brackets, quotes, slashes, separators and control characters. A null name never does.
 */
package com.valvirex.sdk.utils;

import java.util.regex.Pattern;

public class DisplayNameChecker {
    private static final Pattern SPECIAL = Pattern.compile("[<>\"'&\\\\/%;{}|^`\\p{Cntrl}]");

    public static boolean hasSpecialChars(String displayName) {
        return displayName != null && SPECIAL.matcher(displayName).find();
    }
}
