/*
 * connectWS replaces any open socket with a new one built from host, securityKey and sessionInfo's
 * device id, so setHost and setSecurityKey must come first. Incoming messages are parsed as JSON
 * maps and dispatched by their "type"; other types are only logged. connectWS, disconnectWS and
 * send share the object's lock, so a send never sees the socket being swapped. Listener callbacks
 * run on OkHttp's threads, so loginCallback is volatile and read once into a local.
 */
package com.valvirex.sdk.module.push;

import android.log.L;

import com.valvirex.bus.MessageInfo;
import com.valvirex.bus.RxBus;
import com.valvirex.sdk.module.LoginCallback;
import com.valvirex.sdk.module.session.SessionInfo;
import com.valvirex.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The push channel: a WebSocket to the push host that carries the security key. The server's
 * login answer goes to the LoginCallback, a kick-out goes on the bus as 2006, and the call
 * messages posted as 2007 go to the server.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    /** The result given when the channel can't be opened: the login failed. */
    private static final int ERROR_CONNECT = 4;

    private final RxBus bus;
    private final SessionInfo sessionInfo;
    private final OkHttpClient client = new OkHttpClient();
    private String host;
    private String securityKey;
    private volatile LoginCallback loginCallback;
    private WebSocket webSocket;

    public PushManager(RxBus bus, SessionInfo sessionInfo) {
        this.bus = bus;
        this.sessionInfo = sessionInfo;
        bus.observe(2007).subscribe(m -> send("callMessage", (String) m.getObj()));
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public synchronized void connectWS() {
        disconnectWS();
        HttpUrl url = HttpUrl.get(host.contains("://") ? host : "https://" + host).newBuilder().addPathSegment("push")
                .addQueryParameter("securityKey", securityKey)
                .addQueryParameter("deviceId", String.valueOf(sessionInfo.getDeviceId())).build();
        // Only the host and port are logged, which keeps the security key out of the log.
        L.i(TAG, "connect push channel to " + url.host() + ":" + url.port());
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                Map<String, Object> message = JsonUtil.toObject(text, Map.class);
                if (message == null) {
                    L.w("push message can't be parsed: " + text);
                    return;
                }
                L.i(TAG, "push message: " + message.get("type"));
                if ("login".equals(message.get("type"))) {
                    // A missing or non-boolean success counts as failure; a missing error code
                    // becomes 0 through number.
                    onLoginResult(Boolean.TRUE.equals(message.get("success")), number(message.get("errorCode")));
                } else if ("kickout".equals(message.get("type"))) {
                    // Posts the kick-out with the code in arg1 and the reason in arg2, each 0 when
                    // absent.
                    bus.post(MessageInfo.obtain(2006, number(message.get("code")), number(message.get("reason")), null));
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                L.e(TAG, "push channel failed: " + t);
                // Any failure, whether on connect or later, reports a failed login with
                // ERROR_CONNECT to the current callback.
                onLoginResult(false, ERROR_CONNECT);
            }
        });
    }

    public synchronized void disconnectWS() {
        if (webSocket != null) {
            // 1000 is the WebSocket close code for a normal closure; the field is cleared so send
            // and a later connect see no socket.
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
    }

    private void onLoginResult(boolean success, int errorCode) {
        // Read once so a concurrent setLoginCallback(null) can't clear it between the check and
        // the call.
        LoginCallback callback = loginCallback;
        if (callback != null) {
            callback.onLoginResult(success, errorCode);
        }
    }

    private synchronized void send(String type, String content) {
        Map<String, String> message = new HashMap<>();
        message.put("type", type);
        message.put("message", content);
        // WebSocket.send returns false when the socket is closing or its queue is full. In those
        // cases, or with no socket, the message is dropped and logged.
        if (webSocket == null || !webSocket.send(JsonUtil.toJson(message))) {
            L.e(TAG, "can't send " + type + ": push channel is closed");
        }
    }

    private static int number(Object value) {
        // A JSON number arrives as some Number, e.g. 3.0, and becomes int 3; anything else,
        // including null, gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
