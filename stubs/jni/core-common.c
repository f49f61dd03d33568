/*
 * Stand-in for the native streaming library "core-common" that FenredorCloudGameBridge loads
 * (System.loadLibrary("core-common")): the game stream itself can't be had here. Every native that
 * the app calls is exported; each returns a neutral value, except:
 *  - startConnection walks the connection stages through the bridge's own callbacks (stage
 *    starting/complete, video and audio renderer setup and start, connection started);
 *  - stopConnection stops and cleans up the renderers through the same callbacks;
 *  - getStageName names those stages;
 *  - getBandWidth connects to the ip:port it is given, reads what the peer sends for up to two
 *    seconds and returns "<KB/s>,<connect delay ms>" ("0,-1" when it can't connect);
 *  - startConnection fails at name resolution when the host of the control address
 *    (controllerSessionId, "host:port") doesn't resolve;
 *  - what the app sends to the stream (connection, input, text, quality, files) is written to a
 *    log, one line a call, that tests read through standin.NativeStandIn.takeCalls().
 * scripts/prepare.sh builds it with gcc into target/native/libcore-common.so.
 */
#include <jni.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_fenredor_cloudgame_jx3_core_nvstream_jni_FenredorCloudGameBridge_##name

static const char *STAGES[] = {
    "none", "platform initialization", "name resolution", "control stream initialization",
    "video stream initialization", "audio stream initialization", "input stream initialization",
    "control stream establishment", "video stream establishment", "audio stream establishment",
    "input stream establishment"
};
#define STAGE_COUNT ((int) (sizeof(STAGES) / sizeof(STAGES[0])))

static char calls[65536];
static size_t calls_length;
static pthread_mutex_t calls_lock = PTHREAD_MUTEX_INITIALIZER;

static void record(const char *format, ...) {
    va_list args;
    int written;
    pthread_mutex_lock(&calls_lock);
    va_start(args, format);
    written = vsnprintf(calls + calls_length, sizeof(calls) - calls_length, format, args);
    va_end(args);
    if (written > 0 && calls_length + written + 1 < sizeof(calls)) {
        calls_length += written;
        calls[calls_length++] = '\n';
        calls[calls_length] = 0;
    } else {
        calls[calls_length] = 0;
    }
    pthread_mutex_unlock(&calls_lock);
}

JNIEXPORT jstring JNICALL Java_standin_NativeStandIn_takeCalls(JNIEnv *env, jclass cls) {
    jstring taken;
    pthread_mutex_lock(&calls_lock);
    taken = (*env)->NewStringUTF(env, calls);
    calls_length = 0;
    calls[0] = 0;
    pthread_mutex_unlock(&calls_lock);
    return taken;
}

static int resolves(const char *address) {
    char host[256];
    const char *colon = strrchr(address, ':');
    size_t length = colon == NULL ? strlen(address) : (size_t) (colon - address);
    struct addrinfo hints, *found = NULL;
    if (length == 0 || length >= sizeof(host)) {
        return 0;
    }
    memcpy(host, address, length);
    host[length] = 0;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    if (getaddrinfo(host, NULL, &hints, &found) != 0) {
        return 0;
    }
    freeaddrinfo(found);
    return 1;
}

static long now_ms(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

static void call_void(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) {
        return;
    }
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, method, args);
    va_end(args);
}

static jint call_int(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    va_list args;
    jint result;
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) {
        return -1;
    }
    va_start(args, sig);
    result = (*env)->CallStaticIntMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

JNIEXPORT jint JNICALL FN(startConnection)(JNIEnv *env, jclass cls, jstring controllerSessionId,
        jstring controllerServerCert, jstring size, jstring renderSessionId, jstring renderServerCert,
        jstring userId, jstring renderServiceUrl, jint width, jint height, jint gameOrientation, jint fps,
        jint videoDefinition, jint bitRate, jint packetSize, jboolean streamingRemotely, jboolean enableHdr,
        jint audioConfiguration, jint supportedVideoFormats, jbyteArray encryptionKey, jbyteArray encryptionIv,
        jint encryptionFlags, jint isForXcloud, jint isSupportChangeResolution, jint role) {
    int stage, found;
    const char *control = controllerSessionId == NULL ? "" : (*env)->GetStringUTFChars(env, controllerSessionId, NULL);
    record("startConnection %s %dx%d %d %d %d", control, (int) width, (int) height, (int) fps, (int) bitRate,
            (int) supportedVideoFormats);
    found = resolves(control);
    if (controllerSessionId != NULL) {
        (*env)->ReleaseStringUTFChars(env, controllerSessionId, control);
    }
    for (stage = 1; stage < STAGE_COUNT; stage++) {
        call_void(env, cls, "bridgeClStageStarting", "(I)V", stage);
        if (stage == 2 && !found) {
            call_void(env, cls, "bridgeClStageFailed", "(IJ)V", stage, (jlong) -1);
            return -1;
        }
        if (stage == 4 && call_int(env, cls, "bridgeDrSetup", "(IIII)I", width, height, fps, 0) != 0) {
            call_void(env, cls, "bridgeClStageFailed", "(IJ)V", stage, (jlong) -1);
            return -1;
        }
        if (stage == 5 && call_int(env, cls, "bridgeArInit", "(I)I", audioConfiguration) != 0) {
            call_void(env, cls, "bridgeClStageFailed", "(IJ)V", stage, (jlong) -1);
            return -1;
        }
        call_void(env, cls, "bridgeClStageComplete", "(I)V", stage);
    }
    call_void(env, cls, "bridgeDrStart", "()V");
    call_void(env, cls, "bridgeArStart", "()V");
    call_void(env, cls, "bridgeClConnectionStarted", "()V");
    return 0;
}

JNIEXPORT void JNICALL FN(stopConnection)(JNIEnv *env, jclass cls) {
    record("stopConnection");
    call_void(env, cls, "bridgeDrStop", "()V");
    call_void(env, cls, "bridgeArStop", "()V");
    call_void(env, cls, "bridgeDrCleanup", "()V");
    call_void(env, cls, "bridgeArCleanup", "()V");
}

JNIEXPORT jstring JNICALL FN(getStageName)(JNIEnv *env, jclass cls, jint stage) {
    if (stage < 0 || stage >= STAGE_COUNT) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, STAGES[stage]);
}

JNIEXPORT jstring JNICALL FN(getBandWidth)(JNIEnv *env, jclass cls, jstring ip, jint port) {
    char service[16], answer[64], buffer[16384];
    const char *host;
    struct addrinfo hints, *address = NULL;
    long start, delay, total = 0;
    int fd = -1;

    if (ip == NULL) {
        return (*env)->NewStringUTF(env, "0,-1");
    }
    host = (*env)->GetStringUTFChars(env, ip, NULL);
    snprintf(service, sizeof(service), "%d", (int) port);
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    start = now_ms();
    if (getaddrinfo(host, service, &hints, &address) == 0) {
        fd = socket(address->ai_family, address->ai_socktype, address->ai_protocol);
        if (fd >= 0 && connect(fd, address->ai_addr, address->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
        freeaddrinfo(address);
    }
    (*env)->ReleaseStringUTFChars(env, ip, host);
    if (fd < 0) {
        return (*env)->NewStringUTF(env, "0,-1");
    }
    delay = now_ms() - start;
    start = now_ms();
    while (now_ms() - start < 2000) {
        struct pollfd readable = {fd, POLLIN, 0};
        ssize_t count;
        if (poll(&readable, 1, (int) (2000 - (now_ms() - start))) <= 0) {
            break;
        }
        count = read(fd, buffer, sizeof(buffer));
        if (count <= 0) {
            break;
        }
        total += count;
    }
    close(fd);
    {
        long elapsed = now_ms() - start;
        snprintf(answer, sizeof(answer), "%ld,%ld", elapsed > 0 ? total * 1000 / 1024 / elapsed : 0, delay);
    }
    return (*env)->NewStringUTF(env, answer);
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls) {}

#define VOID_NATIVE(name, ...) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass cls, __VA_ARGS__) {}
#define INT_NATIVE(name, ...) JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jclass cls, __VA_ARGS__) { return 0; }
#define INT_NATIVE0(name) JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jclass cls) { return 0; }

VOID_NATIVE(sendMouseMove, jshort deltaX, jshort deltaY, jshort magnitude)
VOID_NATIVE(sendMouseButton, jbyte buttonEvent, jbyte mouseButton, jshort x, jshort y, jbyte isRight)
VOID_NATIVE(sendMouseScroll2, jbyte clicks)
JNIEXPORT void JNICALL FN(sendControllerInput)(JNIEnv *env, jclass cls, jshort buttonFlags, jbyte leftTrigger,
        jbyte rightTrigger, jshort leftStickX, jshort leftStickY, jshort rightStickX, jshort rightStickY) {
    record("sendControllerInput %d %d %d %d %d %d %d", buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY,
            rightStickX, rightStickY);
}
JNIEXPORT void JNICALL FN(sendKeyboardInput)(JNIEnv *env, jclass cls, jshort keyMap, jbyte keyDown, jbyte modifier,
        jbyte flag) {
    record("sendKeyboardInput %d %d %d %d", keyMap, keyDown, modifier, flag);
}
INT_NATIVE(sendexitEvent, jint val)
JNIEXPORT jint JNICALL FN(sendToucheEvent)(JNIEnv *env, jclass cls, jint msgType, jint l, jfloatArray axes,
        jfloatArray ays, jintArray pressures, jintArray types) {
    jfloat x = 0, y = 0;
    if (l > 0 && axes != NULL && ays != NULL) {
        (*env)->GetFloatArrayRegion(env, axes, 0, 1, &x);
        (*env)->GetFloatArrayRegion(env, ays, 0, 1, &y);
    }
    record("sendToucheEvent %d %d %.2f %.2f", msgType, l, x, y);
    return 0;
}
INT_NATIVE0(NetworkChangeNotifyToRegister)
INT_NATIVE(clientProcessExportFile, jbyteArray msg)
JNIEXPORT jint JNICALL FN(sendImportFileToServer)(JNIEnv *env, jclass cls, jbyteArray data1, jstring data2) {
    char path[1024];
    jsize length = data1 == NULL ? 0 : (*env)->GetArrayLength(env, data1);
    const char *name = data2 == NULL ? "" : (*env)->GetStringUTFChars(env, data2, NULL);
    if (length >= (jsize) sizeof(path)) {
        length = sizeof(path) - 1;
    }
    if (length > 0) {
        (*env)->GetByteArrayRegion(env, data1, 0, length, (jbyte *) path);
    }
    path[length] = 0;
    record("sendImportFileToServer %s %s", path, name);
    if (data2 != NULL) {
        (*env)->ReleaseStringUTFChars(env, data2, name);
    }
    return 0;
}

JNIEXPORT jint JNICALL FN(sendCancelImportFile)(JNIEnv *env, jclass cls) {
    record("sendCancelImportFile");
    return 0;
}

JNIEXPORT jint JNICALL FN(setEncodeQuality)(JNIEnv *env, jclass cls, jint width, jint height) {
    record("setEncodeQuality %d %d", width, height);
    return 0;
}

JNIEXPORT jint JNICALL FN(clientInputContent)(JNIEnv *env, jclass cls, jint characterCount, jint cursorPos,
        jint inputContentLen, jbyteArray inputContent) {
    char hex[1024];
    jbyte bytes[256];
    jsize i, length = inputContent == NULL ? 0 : (*env)->GetArrayLength(env, inputContent);
    if (length > (jsize) sizeof(bytes)) {
        length = sizeof(bytes);
    }
    if (length > 0) {
        (*env)->GetByteArrayRegion(env, inputContent, 0, length, bytes);
    }
    hex[0] = 0;
    for (i = 0; i < length; i++) {
        snprintf(hex + 2 * i, 3, "%02x", (unsigned char) bytes[i]);
    }
    record("clientInputContent %d %d %d %s", characterCount, cursorPos, inputContentLen, hex);
    return 0;
}
