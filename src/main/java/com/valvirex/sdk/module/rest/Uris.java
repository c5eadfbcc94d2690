package com.valvirex.sdk.module.rest;

import okhttp3.HttpUrl;

/**
 * The REST server's address and the session's key and user id, which every URL carries.
 */
public class Uris {
    private static String serverAddress;
    private static String secureKey;
    private static long userId;

    public static void setServerAddress(String address) {
        serverAddress = address.contains("://") ? address : "https://" + address;
    }

    public static void setSecureKey(String key) {
        secureKey = key;
    }

    public static void setUserid(long id) {
        userId = id;
    }

    /**
     * @return the URL of a path on the server, with the session's key where there is one
     */
    public static HttpUrl.Builder url(String path) {
        HttpUrl.Builder builder = HttpUrl.get(serverAddress).newBuilder().addPathSegments(path);
        if (secureKey != null) {
            builder.addQueryParameter("securityKey", secureKey);
        }
        return builder;
    }

    public static HttpUrl getDebugLogUpload(String tag, String identity, String cellPhone, String displayName,
                                            long deviceId, String deviceName) {
        return url("api/log/upload").addQueryParameter("tag", tag)
                .addQueryParameter("identity", identity)
                .addQueryParameter("cellPhone", cellPhone)
                .addQueryParameter("displayName", displayName)
                .addQueryParameter("userId", String.valueOf(userId))
                .addQueryParameter("deviceId", String.valueOf(deviceId))
                .addQueryParameter("deviceName", deviceName).build();
    }
}
