/*
 * Joins by plain concatenation: id "90002" and type "t" give "90002@t", and a null part appears as
 * "null".
 */
package com.valvirex.module.call.data;

/**
 * Builds a call URI, "id@type".
 */
public class CallUriBuilder {
    private final String id;
    private final String type;

    public CallUriBuilder(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String build() {
        return id + "@" + type;
    }
}
