// Stand-in for the meeting cloud (REST API and push WebSocket), used by the tests and the example.
package standin.cloud;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the meeting cloud: its REST API and push WebSocket on one port of 127.0.0.1, with
 * its state in memory. It is not the cloud; it keeps just what the SDK's jobs need: enterprises,
 * users and their security keys, meeting numbers with passwords, recording rights and storage,
 * connection tests, and what it received. Each request it handles is printed.
 */
public class MeetingCloud extends Dispatcher {
    public static final int INVALID_PARAMETER = 1001;
    public static final int INVALID_KEY = 1000;
    public static final int WRONG_CREDENTIALS = 1002;
    public static final int ACCOUNT_DISABLED = 1003;
    public static final int WRONG_PASSWORD = 1004;
    public static final int UNKNOWN_ENTERPRISE = 60006;
    public static final int UNKNOWN_NUMBER = 60012;
    public static final int KICKED_OUT = 4001;

    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final List<String> enterprises = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> keys = new HashMap<>();
    private final Map<String, String> meetings = new HashMap<>();
    private final List<String> recordingAllowed = new ArrayList<>();
    private final List<String> fullStorage = new ArrayList<>();
    private final List<String> disabledExternalUsers = new ArrayList<>();
    /** What the cloud received: connection test results, call messages, uploads and meeting requests. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private long nextId = 1000;
    /** While set, the server config answers with an error, as a cloud whose config service is down. */
    public volatile boolean serverConfigDown;

    public static class User {
        long id;
        long deviceId;
        String name;
        String password;
        String displayName;
        String externalKey;
        WebSocket push;
    }

    public MeetingCloud() throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    /** @return the address the SDK's private-cloud setting points at */
    public String address() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public synchronized void addEnterprise(String extId) {
        enterprises.add(extId);
    }

    public synchronized User addAccount(String number, String password, String displayName) {
        User user = new User();
        user.id = nextId++;
        user.name = number;
        user.password = password;
        user.displayName = displayName;
        users.put(number, user);
        return user;
    }

    /** A meeting room; a null password lets anyone in. */
    public synchronized void addMeeting(String number, String password) {
        meetings.put(number, password);
    }

    /** Grants recording to a user's name or a meeting number. */
    public synchronized void allowRecording(String userOrMeeting) {
        recordingAllowed.add(userOrMeeting);
    }

    public synchronized void setStorageFull(String recordingUrl) {
        fullStorage.add(recordingUrl);
    }

    /** The external user can still be created, but not log in. */
    public synchronized void disableExternalUser(String extId, String externalUserId) {
        disabledExternalUsers.add(extId + "/" + externalUserId);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String body = request.getBody().readUtf8();
        System.out.println("cloud: " + request.getMethod() + " " + path + (body.startsWith("{") && !path.equals("/api/login") ? " " + body : ""));
        Map<String, Object> json = body.startsWith("{") ? gson.fromJson(body, Map.class) : new HashMap<>();
        if (path.equals("/api/users")) {
            return createUser(url.queryParameter("extId"), url.queryParameter("displayName"),
                    url.queryParameter("externalUserId"));
        } else if (path.equals("/api/login")) {
            return login((String) json.get("identity"), (String) json.get("password"));
        } else if (path.startsWith("/api/nettest/")) {
            return new MockResponse().setBody("ok");
        }
        User user = keys.get(url.queryParameter("securityKey"));
        if (path.equals("/push")) {
            return push(user);
        } else if (user == null) {
            return error(401, INVALID_KEY);
        } else if (path.equals("/api/serverConfig")) {
            if (serverConfigDown) {
                return error(503, 0);
            }
            List<Map<String, Object>> tests = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                tests.add(Map.of("addr", address() + "/api/nettest/" + i, "timeout", 2000, "test", Map.of("result", "ok")));
            }
            return ok(Map.of("connectionTest", tests));
        } else if (path.equals("/api/callUrl")) {
            return callUrl(url.queryParameter("number"));
        } else if (path.equals("/api/meeting/checkPassword")) {
            String password = meetings.get((String) json.get("number"));
            return password == null || password.equals(json.get("password")) ? ok(0) : error(403, WRONG_PASSWORD);
        } else if (path.equals("/api/recording/permission")) {
            String content = (String) json.get("content");
            return ok(Map.of("recordingUrl", address() + "/recordings/" + content, "authorize",
                    recordingAllowed.contains(user.name) || recordingAllowed.contains(content)));
        } else if (path.equals("/api/recording/storage")) {
            return ok(Map.of("available", !fullStorage.contains(url.queryParameter("recordingUrl"))));
        } else if (path.equals("/api/logout")) {
            keys.values().remove(user);
            return ok(0);
        } else if (path.equals("/api/log/upload")) {
            received.add("upload " + url.queryParameter("tag") + " " + request.getBodySize());
        } else {
            received.add(request.getMethod() + " " + path + " " + user.name + (json.isEmpty() ? "" : " " + body));
        }
        System.out.println("cloud: kept " + received.get(received.size() - 1));
        return ok(0);
    }

    private MockResponse createUser(String extId, String displayName, String externalUserId) {
        if (displayName == null || displayName.isEmpty() || externalUserId == null) {
            return error(400, INVALID_PARAMETER);
        } else if (!enterprises.contains(extId)) {
            return error(404, UNKNOWN_ENTERPRISE);
        }
        User user = null;
        for (User u : users.values()) {
            if ((extId + "/" + externalUserId).equals(u.externalKey)) {
                user = u;
            }
        }
        if (user == null) {
            user = addAccount("ext" + nextId, UUID.randomUUID().toString(), displayName);
            user.externalKey = extId + "/" + externalUserId;
        }
        user.displayName = displayName;
        return ok(Map.of("userName", user.name, "password", user.password));
    }

    /** A new login of a user kicks its earlier push connection out and drops its earlier key. */
    private MockResponse login(String name, String password) {
        User user = users.get(name);
        if (user == null || !user.password.equals(password)) {
            return error(403, WRONG_CREDENTIALS);
        } else if (disabledExternalUsers.contains(user.externalKey)) {
            return error(403, ACCOUNT_DISABLED);
        }
        user.deviceId = nextId++;
        keys.values().remove(user);
        if (user.push != null) {
            user.push.send(gson.toJson(Map.of("type", "kickout", "code", KICKED_OUT, "reason", (int) user.deviceId)));
            user.push = null;
        }
        String key = UUID.randomUUID().toString();
        keys.put(key, user);
        return ok(Map.of("userProfile", Map.of("id", user.id, "cellPhone", user.name, "displayName", user.displayName),
                "userDevice", Map.of("id", user.deviceId, "displayName", "SDK " + user.deviceId),
                "securityKey", key, "framerate", 30, "rxFramerate", 30, "resolution", 720, "rxResolution", 720));
    }

    private MockResponse callUrl(String number) {
        if (number == null || !number.matches("\\d+")) {
            return error(400, INVALID_PARAMETER);
        } else if (meetings.containsKey(number)) {
            return ok(Map.of("callUrl", number + "@127.0.0.1:" + server.getPort(), "numberType", "CONFERENCE",
                    "enablePwd", meetings.get(number) != null));
        } else if (users.containsKey(number)) {
            return ok(Map.of("callUrl", number + "@127.0.0.1:" + server.getPort(), "numberType", "USER", "enablePwd", false));
        }
        return error(404, UNKNOWN_NUMBER);
    }

    private MockResponse push(User user) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (MeetingCloud.this) {
                    if (user == null) {
                        webSocket.send(gson.toJson(Map.of("type", "login", "success", false, "errorCode", INVALID_KEY)));
                        return;
                    }
                    user.push = webSocket;
                    webSocket.send(gson.toJson(Map.of("type", "login", "success", true)));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (MeetingCloud.this) {
                    System.out.println("cloud: push message " + text);
                    received.add("push " + text);
                }
            }
        });
    }

    private MockResponse ok(Object body) {
        return new MockResponse().setBody(gson.toJson(body));
    }

    private MockResponse error(int status, int errorCode) {
        return new MockResponse().setResponseCode(status).setBody(gson.toJson(Map.of("errorCode", errorCode)));
    }
}
