/*
 * Stand-in for the native media engine's call module (libcallmodule_balanar.so). It is not a media
 * engine: it keeps the calls and settings that CallSdkJni.invokeSdk hands it, prints each function
 * it receives with its data, and reports call states back through CallSdkJni.native2android as the
 * engine would. A call to a URL is offered at once and connected 100 ms later, from the engine's
 * own thread, as when the far end answers; hanging up disconnects it with
 * the reason given; answering connects a call, rejecting disconnects it. Audio peak meters are 0
 * while the microphone is off or the audio muted, else 100. "lastCall" answers the data of the
 * last call of a function, so that a run can read back what reached the engine.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_CALLS 16
#define MAX_FUNCTIONS 64

struct call {
    int index;
    char url[256];
};

static JavaVM *vm;
static jclass jni_class;
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static struct call calls[MAX_CALLS];
static int next_index = 1;
static int mic_off, audio_mute, meters_enabled;
static char functions[MAX_FUNCTIONS][48];
static char last_data[MAX_FUNCTIONS][512];

static const char *find_key(const char *json, const char *key) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":", key);
    const char *p = strstr(json, pattern);
    return p ? p + strlen(pattern) : NULL;
}

static int json_int(const char *json, const char *key) {
    const char *p = find_key(json, key);
    return p ? atoi(p) : 0;
}

static int json_bool(const char *json, const char *key) {
    const char *p = find_key(json, key);
    return p && strncmp(p, "true", 4) == 0;
}

static void json_str(const char *json, const char *key, char *out, size_t size) {
    const char *p = find_key(json, key);
    size_t n = 0;
    if (p && *p == '"') {
        for (p++; *p && *p != '"' && n + 1 < size; p++) {
            if (*p == '\\' && p[1]) {
                p++;
            }
            out[n++] = *p;
        }
    }
    out[n] = 0;
}

static void remember(const char *function, const char *data) {
    int i;
    for (i = 0; i < MAX_FUNCTIONS && functions[i][0] && strcmp(functions[i], function); i++) {
    }
    if (i < MAX_FUNCTIONS) {
        snprintf(functions[i], sizeof functions[i], "%s", function);
        snprintf(last_data[i], sizeof last_data[i], "%s", data);
    }
}

static const char *recall(const char *function) {
    for (int i = 0; i < MAX_FUNCTIONS && functions[i][0]; i++) {
        if (!strcmp(functions[i], function)) {
            return last_data[i];
        }
    }
    return "";
}

static struct call *find_call(int index) {
    for (int i = 0; i < MAX_CALLS; i++) {
        if (calls[i].index == index && index) {
            return &calls[i];
        }
    }
    return NULL;
}

static struct call *add_call(int index, const char *url) {
    struct call *c = find_call(index);
    for (int i = 0; !c && i < MAX_CALLS; i++) {
        if (!calls[i].index) {
            c = &calls[i];
        }
    }
    if (c) {
        c->index = index;
        snprintf(c->url, sizeof c->url, "%s", url);
    }
    return c;
}

/* Prints through System.out, which the Java side's output shows. */
static void print(JNIEnv *env, const char *function, const char *data) {
    char line[1024];
    snprintf(line, sizeof line, "engine: %s %s", function, data);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, println, text);
    (*env)->DeleteLocalRef(env, text);
}

static void emit(JNIEnv *env, jclass cls, const char *function, const char *json) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "native2android",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring f = (*env)->NewStringUTF(env, function);
    jstring j = (*env)->NewStringUTF(env, json);
    jobject r = (*env)->CallStaticObjectMethod(env, cls, method, f, j);
    (*env)->DeleteLocalRef(env, f);
    (*env)->DeleteLocalRef(env, j);
    if (r) {
        (*env)->DeleteLocalRef(env, r);
    }
}

/* The meeting id and number of a call are its URL up to the '@'. */
static void report_state(JNIEnv *env, jclass cls, struct call *c, const char *state, const char *reason) {
    char number[256], json[1024];
    snprintf(number, sizeof number, "%s", c->url);
    number[strcspn(number, "@")] = 0;
    snprintf(json, sizeof json,
            "{\"callIndex\":%d,\"state\":\"%s\",\"reason\":\"%s\",\"meetingId\":\"%s\",\"remoteURI\":\"%s\",\"vcnumber\":\"%s\"}",
            c->index, state, reason, number, c->url, number);
    emit(env, cls, "onCallStateUpdated", json);
}

static void *connect_later(void *arg) {
    JNIEnv *env;
    usleep(100 * 1000);
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    pthread_mutex_lock(&lock);
    struct call *c = find_call((int) (intptr_t) arg);
    if (c) {
        report_state(env, jni_class, c, "CALL_STATE_CONNECTED", "");
    }
    pthread_mutex_unlock(&lock);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void statistics(char *out, size_t size) {
    size_t n = snprintf(out, size, "{\"calls\":[");
    for (int i = 0; i < MAX_CALLS; i++) {
        if (calls[i].index && n < size) {
            n += snprintf(out + n, size - n,
                    "%s{\"callIndex\":%d,\"url\":\"%s\",\"micOff\":%s,\"audioMute\":%s,\"audioOnly\":%s,\"videoMute\":%s,\"cameraId\":%d}",
                    out[n - 1] == '[' ? "" : ",", calls[i].index, calls[i].url, mic_off ? "true" : "false",
                    audio_mute ? "true" : "false", json_bool(recall("switchCallMode"), "audioOnly") ? "true" : "false",
                    json_bool(recall("setVideoMute"), "mute") ? "true" : "false", json_int(recall("switchCamera"), "cameraId"));
        }
    }
    if (n < size) {
        snprintf(out + n, size - n, "]}");
    }
}

static void meters(const char *data, char *out, size_t size) {
    char source[128];
    json_str(data, "sourceId", source, sizeof source);
    size_t n = snprintf(out, size, "{\"meterinfo\":[");
    for (int i = 0; meters_enabled && i < MAX_CALLS; i++) {
        if (calls[i].index && n < size) {
            n += snprintf(out + n, size - n, "%s{\"callIndex\":%d,\"sourceId\":\"%s\",\"peak\":%d}",
                    out[n - 1] == '[' ? "" : ",", calls[i].index, source, mic_off || audio_mute ? 0 : 100);
        }
    }
    if (n < size) {
        snprintf(out + n, size - n, "]}");
    }
}

JNIEXPORT jstring JNICALL Java_vulture_module_call_sdk_CallSdkJni_android2native(JNIEnv *env, jclass cls,
        jstring jfunction, jstring jdata) {
    const char *function = (*env)->GetStringUTFChars(env, jfunction, NULL);
    const char *data = (*env)->GetStringUTFChars(env, jdata, NULL);
    char result[4096] = "";
    char text[256];
    struct call *c;

    pthread_mutex_lock(&lock);
    print(env, function, data);
    if (!strcmp(function, "makeCall")) {
        json_str(data, "callUrl", text, sizeof text);
        c = add_call(next_index++, text);
        if (c) {
            pthread_t thread;
            if (!vm) {
                (*env)->GetJavaVM(env, &vm);
                jni_class = (*env)->NewGlobalRef(env, cls);
            }
            report_state(env, cls, c, "CALL_STATE_OFFERING", "");
            pthread_create(&thread, NULL, connect_later, (void *) (intptr_t) c->index);
            pthread_detach(thread);
            snprintf(result, sizeof result, "{\"callIndex\":%d}", c->index);
        }
    } else if (!strcmp(function, "hangup") && (c = find_call(json_int(data, "callIndex")))) {
        json_str(data, "reason", text, sizeof text);
        report_state(env, cls, c, "CALL_STATE_DISCONNECTED", text);
        c->index = 0;
    } else if (!strcmp(function, "answerCall") && (c = add_call(json_int(data, "callIndex"), "incoming"))) {
        if (json_bool(data, "accept")) {
            report_state(env, cls, c, "CALL_STATE_CONNECTED", "");
        } else {
            report_state(env, cls, c, "CALL_STATE_DISCONNECTED", "CALL_REJECTED");
            c->index = 0;
        }
    } else if (!strcmp(function, "enableMic")) {
        mic_off = json_bool(data, "micOff");
    } else if (!strcmp(function, "setAudioMute")) {
        audio_mute = json_bool(data, "mute");
    } else if (!strcmp(function, "enableAudioPeakMeter")) {
        meters_enabled = json_bool(data, "enable");
    } else if (!strcmp(function, "isMicMuted")) {
        snprintf(result, sizeof result, "%s", mic_off ? "true" : "false");
    } else if (!strcmp(function, "getStatistics")) {
        statistics(result, sizeof result);
    } else if (!strcmp(function, "getAudioPeakMeters")) {
        meters(data, result, sizeof result);
    } else if (!strcmp(function, "lastCall")) {
        json_str(data, "function", text, sizeof text);
        snprintf(result, sizeof result, "%s", recall(text));
    }
    remember(function, data);
    pthread_mutex_unlock(&lock);

    (*env)->ReleaseStringUTFChars(env, jfunction, function);
    (*env)->ReleaseStringUTFChars(env, jdata, data);
    return (*env)->NewStringUTF(env, result);
}

/* A 2x2 picture of the shared content: a plain blue 24-bit BMP. */
JNIEXPORT jbyteArray JNICALL Java_vulture_module_call_sdk_CallSdkJni_takePictureBySourceId(JNIEnv *env,
        jclass cls, jstring sourceId) {
    unsigned char bmp[70] = {'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0,
            1, 0, 24, 0, 0, 0, 0, 0, 16, 0, 0, 0};
    for (int row = 0; row < 2; row++) {
        for (int px = 0; px < 2; px++) {
            unsigned char *p = bmp + 54 + row * 8 + px * 3;
            p[0] = 0xC0; /* blue, green, red */
            p[1] = 0x40;
            p[2] = 0x20;
        }
    }
    jbyteArray picture = (*env)->NewByteArray(env, sizeof bmp);
    (*env)->SetByteArrayRegion(env, picture, 0, sizeof bmp, (const jbyte *) bmp);
    return picture;
}
