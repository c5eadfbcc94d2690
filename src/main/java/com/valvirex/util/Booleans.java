/*
 * Converts a boolean to 1 for true and 0 for false.
 */
package com.valvirex.util;

public class Booleans {

    public static int b2i(boolean b) {
        return b ? 1 : 0;
    }
}
