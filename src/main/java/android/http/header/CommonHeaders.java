/*
 * Holds one process-wide header map behind static methods: put replaces any value under the same
 * name, and getAll returns the live map, not a copy.
 */
package android.http.header;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Headers that every REST request carries.
 */
public class CommonHeaders {
    private static final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    public static void put(String name, String value) {
        HEADERS.put(name, value);
    }

    public static Map<String, String> getAll() {
        return HEADERS;
    }
}
