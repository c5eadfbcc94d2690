package android.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TextEncoder {

    /**
     * URL-encodes text as UTF-8; null stays null.
     */
    public static String encode(String text) {
        return text == null ? null : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
