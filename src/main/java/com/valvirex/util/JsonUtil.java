/*
 * Converts between JSON text and objects through one shared Gson instance. That instance leaves
 * HTML characters such as '<' and '&' unescaped in its output, and parsing gives null instead of
 * throwing on malformed text.
 */
package com.valvirex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * @return the parsed object, or null where the text can't be parsed
     */
    public static <T> T toObject(String json, Class<T> c) {
        // Delegates to the Type overload, so both overloads share the same null-on-error handling.
        return toObject(json, (Type) c);
    }

    public static <T> T toObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
