/*
 * Appends an HMAC-SHA256 signature to a URL. The signature covers the method, the URL and the body
 * joined by newlines, keyed with the key's UTF-8 bytes. The static debug flag is shared by every
 * instance and makes sign log the exact text it signs.
 */
package com.valvirex.sdk.utils;

import android.log.L;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: an HMAC-SHA256, under the key, of the method, URL and body, added to the URL.
 */
public class UrlSigner {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public String sign(String body, String method, String key, String url) {
        // A null body is signed as an empty one, so "GET", "/a" and null give the text
        // "GET\n/a\n".
        String text = method + "\n" + url + "\n" + (body == null ? "" : body);
        if (debug) {
            L.d("UrlSigner", "text to sign: " + text);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The encoding is URL-safe Base64 with no padding or line breaks, so it can go into a
            // query string as it is.
            String signature = Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // The signature is added as a new query parameter, after "&" when the URL already has
            // a query, so "/a?x=1" becomes "/a?x=1&signature=...".
            return url + (url.contains("?") ? "&" : "?") + "signature=" + signature;
        } catch (Exception e) {
            L.e("UrlSigner", "sign failed: " + e);
            // Any failure, including a null key or URL, yields null instead of a URL.
            return null;
        }
    }
}
