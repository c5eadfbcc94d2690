/*
 * Wraps each call of the server's REST API in an RxJava Observable built by request, which does
 * nothing until subscribed and then runs on an io thread. request adds every header from
 * CommonHeaders, sends the call through the one shared OkHttpClient, and then parses the answer
 * into the given type, hands back its text, or fails with HttpFailException. The fire-and-forget
 * calls go through send, which subscribes at once and only logs the outcome. connectionTest works
 * apart from request: it uses its own timeout copy of the client, adds no headers, and turns every
 * failure into a string instead of an error.
 */
package com.valvirex.sdk.module.rest;

import android.http.header.CommonHeaders;
import android.log.L;

import com.valvirex.sdk.module.biz.model.RestMessage;
import com.valvirex.sdk.module.rest.model.CallUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.CheckRecordingStorageModel;
import com.valvirex.sdk.module.rest.model.CreateUserResponse;
import com.valvirex.sdk.module.rest.model.LoginParams;
import com.valvirex.sdk.module.rest.model.LoginResponse;
import com.valvirex.sdk.module.rest.model.RecordUrlInfoResponse;
import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The meeting cloud's REST API. Each request runs on an io thread, carries every common header, and
 * fails with HttpFailException when the server refuses it.
 */
public class RestService {
    private static final String TAG = "RestService";
    /**
     * Content type of every body that request sends; each body is JSON text.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared by every call, including the copies connectionTest makes with newBuilder, which reuse
     * this client's connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public Observable<CreateUserResponse> createUser(String extId, String encodedName, String externalUserId) {
        // displayName goes in through addEncodedQueryParameter, so the caller passes it already
        // percent-encoded, while HttpUrl encodes the other two. The empty body string below gives
        // OkHttp the body it demands of a POST.
        HttpUrl url = Uris.url("api/users").addQueryParameter("extId", extId)
                .addEncodedQueryParameter("displayName", encodedName)
                .addQueryParameter("externalUserId", externalUserId).build();
        return request(url, "POST", "", CreateUserResponse.class);
    }

    public Observable<LoginResponse> login(LoginParams params) {
        // The params object goes to JsonUtil.toJson as the whole login body, and the answer is
        // parsed into LoginResponse.
        return request(Uris.url("api/login").build(), "POST", JsonUtil.toJson(params), LoginResponse.class);
    }

    public Observable<ServerConfig> getServerConfig() {
        // The body must be null here, since OkHttp rejects a GET that carries one.
        return request(Uris.url("api/serverConfig").build(), "GET", null, ServerConfig.class);
    }

    /**
     * Fetches the address and compares its answer with the expected result.
     *
     * @return "" when the address answered as expected, else what went wrong; never an error
     */
    public Observable<String> connectionTest(String addr, int timeout, String test, int netMapCount) {
        return Observable.fromCallable(() -> {
            // callTimeout bounds the whole call, from connecting through reading the body, in
            // milliseconds; a timeout of 3000 fails the test once three seconds pass. addr is used
            // as given, with no common headers and no security key.
            OkHttpClient testClient = client.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
            try (Response response = testClient.newCall(new Request.Builder().url(addr).build()).execute()) {
                // Only the body text is compared, and exactly, so the status code plays no part in
                // a pass; a 404 whose body is Not Found gives "answered 404 Not Found".
                String answer = response.body().string();
                return answer.equals(test) ? "" : "answered " + response.code() + " " + answer;
            } catch (Exception e) {
                // Timeouts, unreachable hosts and a malformed addr all land here, because the
                // request is built inside the try header, so the Observable always emits a string
                // and never errors; the caller tells pass from fail only by whether it is empty.
                return e.toString();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> commitConnectionTestResult(int netMapCount, String addr, String result, String detail) {
        // The server gets these four keys as one JSON object; the null type makes the answer come
        // back as its raw text.
        Map<String, Object> body = new HashMap<>();
        body.put("netMapCount", netMapCount);
        body.put("addr", addr);
        body.put("result", result);
        body.put("detail", detail);
        return request(Uris.url("api/connectionTest").build(), "POST", JsonUtil.toJson(body), null);
    }

    public Observable<CallUrlInfoResponse> getCallUrlInfo(String number) {
        return request(Uris.url("api/callUrl").addQueryParameter("number", number).build(), "GET", null,
                CallUrlInfoResponse.class);
    }

    /**
     * @return the server's result code when the password is right
     */
    public Observable<Integer> checkCloudMeetingPwd(String number, String password) {
        // Sent in the POST body rather than the URL; the answer text is parsed straight into an
        // Integer, and a refusal surfaces as HttpFailException like any other.
        Map<String, String> body = new HashMap<>();
        body.put("number", number);
        body.put("password", password);
        return request(Uris.url("api/meeting/checkPassword").build(), "POST", JsonUtil.toJson(body), Integer.class);
    }

    public Observable<RecordUrlInfoResponse> checkRecordingPermission(String content) {
        Map<String, String> body = new HashMap<>();
        body.put("content", content);
        return request(Uris.url("api/recording/permission").build(), "POST", JsonUtil.toJson(body),
                RecordUrlInfoResponse.class);
    }

    public Observable<CheckRecordingStorageModel> CheckRecordingStorage(String recordingUrl) {
        return request(Uris.url("api/recording/storage").addQueryParameter("recordingUrl", recordingUrl).build(),
                "GET", null, CheckRecordingStorageModel.class);
    }

    public void handup(String meetingId) {
        // meetingId is joined into the path given to addPathSegments, which splits on each slash,
        // so an id that contains one adds extra segments.
        send(Uris.url("api/meetings/" + meetingId + "/handup").build(), "PUT");
    }

    public void handDown(String meetingId) {
        send(Uris.url("api/meetings/" + meetingId + "/handdown").build(), "PUT");
    }

    public void endSpeech(String meetingId) {
        send(Uris.url("api/meetings/" + meetingId + "/endspeech").build(), "PUT");
    }

    public void logout() {
        send(Uris.url("api/logout").build(), "POST");
    }

    private void send(HttpUrl url, String method) {
        // Subscribes at once and keeps no Disposable, so the call cannot be cancelled and the
        // caller learns nothing of its result; both outcomes are only logged, on the io thread,
        // and the answer text is ignored.
        request(url, method, "", null).subscribe(s -> L.i(TAG, method + " " + url.encodedPath() + " done"),
                e -> L.e(TAG, method + " " + url.encodedPath() + " failed: " + e));
    }

    /**
     * @param type what the answer is parsed into, or null for the answer's text
     */
    private <T> Observable<T> request(HttpUrl url, String method, String body, Type type) {
        return Observable.fromCallable(() -> {
            // A body is made only when one is given: null for each GET, and "" for the POST and
            // PUT calls, which OkHttp requires to carry one.
            Request.Builder builder = new Request.Builder().url(url)
                    .method(method, body == null ? null : RequestBody.create(JSON, body));
            // header replaces an earlier value of the same name, so each common header appears
            // once; the headers are read afresh on each subscription, so a header changed after
            // the Observable is built still applies.
            for (Map.Entry<String, String> header : CommonHeaders.getAll().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // Try-with-resources closes the response, and so frees its connection, even when
            // HttpFailException is thrown below.
            try (Response response = client.newCall(builder.build()).execute()) {
                String answer = response.body().string();
                if (!response.isSuccessful()) {
                    // The error body is first read as a RestMessage; if that gives null, a new one
                    // is built from the status code and raw text instead, so a 403 still fails
                    // with code 403 and the body as sent.
                    RestMessage msg = JsonUtil.toObject(answer, RestMessage.class);
                    throw new HttpFailException(msg != null ? msg : new RestMessage(response.code(), answer));
                }
                // An unchecked cast: with a null type the text is returned as T, which holds only
                // where the caller declared Observable<String>.
                return type == null ? (T) answer : JsonUtil.<T>toObject(answer, type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
