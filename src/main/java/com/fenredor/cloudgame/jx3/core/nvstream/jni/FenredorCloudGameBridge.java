/*
 * Connects a native streaming library to the Android app through static members only. setupBridge
 * registers a video renderer, an audio renderer and a connection listener, and each bridge
 * callback forwards to them only while they are non-null. Other callbacks turn events into
 * broadcasts restricted to this app's package, and several record traffic, input and timing
 * figures in public static fields for readers elsewhere. setContext must run before anything that
 * broadcasts, reads assets or resolves file paths, because mContext is dereferenced without a
 * check. The static initializer loads the library and calls init before any native method can run.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.jni;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.InputDevice;

import com.fenredor.cloudgame.jx3.core.nvstream.ConnectionListener;
import com.fenredor.cloudgame.jx3.core.nvstream.av.audio.AudioRenderer;
import com.fenredor.cloudgame.jx3.core.nvstream.av.video.VideoRenderer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

public class FenredorCloudGameBridge {
    // Renderer capability flags
    public static final int CAPABILITY_DIRECT_SUBMIT = 0x1;
    /**
     * Each capability is a separate bit, so capabilities combine with OR: DIRECT_SUBMIT |
     * REFERENCE_FRAME_INVALIDATION_HEVC gives 0x5.
     */
    public static final int CAPABILITY_REFERENCE_FRAME_INVALIDATION_AVC = 0x2;
    public static final int CAPABILITY_REFERENCE_FRAME_INVALIDATION_HEVC = 0x4;

    // Video format flags and masks
    public static final int VIDEO_FORMAT_H264 = 0x0001;
    /**
     * H.264 formats use the low byte and H.265 formats the next byte, so the masks below tell the
     * families apart: H265_MAIN10 & MASK_H265 is 0x0200, which is non-zero, while H265_MAIN10 &
     * MASK_H264 is 0.
     */
    public static final int VIDEO_FORMAT_H265 = 0x0100;
    public static final int VIDEO_FORMAT_H265_MAIN10 = 0x0200;
    public static final int VIDEO_FORMAT_MASK_H264 = 0x00FF;
    public static final int VIDEO_FORMAT_MASK_H265 = 0xFF00;

    // Places the slices per frame value in the upper byte of the capabilities
    public static int CAPABILITY_SLICES_PER_FRAME(byte x) {
        // The byte is widened to int and shifted into bits 24 to 31, so it can be ORed with the
        // low capability flags without overlap: x = 4 gives 0x04000000. A negative byte is
        // sign-extended first, but the shift still leaves only the top byte set: x = -1 gives
        // 0xFF000000.
        return x << 24;
    }

    // Audio configurations
    public static final int AUDIO_CONFIGURATION_STEREO = 0;
    public static final int AUDIO_CONFIGURATION_51_SURROUND = 1;

    // Connection status values
    public static final int CONN_STATUS_OKAY = 0;
    public static final int CONN_STATUS_POOR = 1;

    // Decode unit submission results
    public static final int DR_OK = 0;
    /**
     * A negative submission result; bridgeDrSubmitDecodeUnit returns DR_OK rather than this when
     * it skips a unit.
     */
    public static final int DR_NEED_IDR = -1;

    // Buffer types
    public static final int BUFFER_TYPE_PICDATA = 0x00;
    /**
     * Values for the decodeUnitType argument that bridgeDrSubmitDecodeUnit passes straight through
     * to the video renderer.
     */
    public static final int BUFFER_TYPE_SPS = 0x01;
    public static final int BUFFER_TYPE_PPS = 0x02;
    public static final int BUFFER_TYPE_VPS = 0x03;

    // System cursor ids
    private static final int SDL_SYSTEM_CURSOR_NONE = -1;
    private static final int SDL_SYSTEM_CURSOR_ARROW = 0;
    private static final int SDL_SYSTEM_CURSOR_IBEAM = 1;
    private static final int SDL_SYSTEM_CURSOR_WAIT = 2;
    private static final int SDL_SYSTEM_CURSOR_CROSSHAIR = 3;
    private static final int SDL_SYSTEM_CURSOR_WAITARROW = 4;
    private static final int SDL_SYSTEM_CURSOR_SIZENWSE = 5;
    private static final int SDL_SYSTEM_CURSOR_SIZENESW = 6;
    private static final int SDL_SYSTEM_CURSOR_SIZEWE = 7;
    private static final int SDL_SYSTEM_CURSOR_SIZENS = 8;
    private static final int SDL_SYSTEM_CURSOR_SIZEALL = 9;
    private static final int SDL_SYSTEM_CURSOR_NO = 10;
    private static final int SDL_SYSTEM_CURSOR_HAND = 11;
    public static final int START_GME_LOOP = 100001;

    /**
     * Set together by setupBridge and nulled together by cleanupBridge. Every bridge callback that
     * uses them checks for null first, so a call before setup or after cleanup does nothing or
     * returns -1.
     */
    private static VideoRenderer videoRenderer;
    private static AudioRenderer audioRenderer;
    private static ConnectionListener connectionListener;
    private static Object expansionFile;
    private static Method expansionFileMethod;
    /**
     * Read without a null check by getAssets, sendAppBroadcast and bridgeGetFaceDataFilePath, so
     * setContext must come first or those calls throw NullPointerException.
     */
    private static Context mContext;
    public static String mSdkAppId;
    public static byte[] authBuffer;
    /**
     * While false, bridgeDrSubmitDecodeUnit and bridgeArPlaySample drop their data without passing
     * it on or counting it.
     */
    public static boolean isForeground = true;
    public static boolean mSeparateMouseAndTouch = false;
    public static String streamingVersion = "";

    /**
     * Bitrate, ILeftCoin and the timing and fps fields below are all overwritten together by
     * getTimeStaticInfoResult.
     */
    public static int Bitrate;
    public static double ILeftCoin;
    /**
     * count grows through setCount and resets through clearCount, while totalCount grows through
     * setCount and is never reset here. controlCount goes up by one for each input sent through a
     * ForCount wrapper.
     */
    public static int count;
    public static int controlCount;

    public static int totalCount = 0;

    /**
     * getLossPacketRate writes these by numeric key, one field per call.
     */
    public static float NETWORK_SPEED;
    public static float PACKET_LOSS_RATE;
    public static float FRAME_LOSS_RATE;
    public static float FRAME_LOSS_COUNT;
    public static float NET_RTT;

    public static int SendDelay;
    public static int MaxQueueProcessTime;
    public static int MinQueueProcessTime;
    public static int AvgQueueProcessTime;

    public static int ServerDisplayFPS;
    public static int EnCodeFps;

    /**
     * Consecutive message types from 0x96 to 0xA2 that bridgeReceiveGMEMsg switches on to choose
     * which extras go into its broadcast.
     */
    public static final int SDL_EVENT_MSGTYPE_GME_INIT = 0x96;
    public static final int SDL_EVENT_MSGTYPE_GME_UNINIT = 0x97;
    public static final int SDL_EVENT_MSGTYPE_GME_GEN_AUTH_BUFFER = 0x98;
    public static final int SDL_EVENT_MSGTYPE_GME_ENTER_ROOM = 0x99;
    public static final int SDL_EVENT_MSGTYPE_GME_EXIT_ROOM = 0x9A;
    public static final int SDL_EVENT_MSGTYPE_GME_ENABLE_MIC = 0x9B;
    public static final int SDL_EVENT_MSGTYPE_GME_ENABLE_SPEAKER = 0x9C;
    public static final int SDL_EVENT_MSGTYPE_GME_ENABLE_LOOP_BACK = 0x9D;
    public static final int SDL_EVENT_MSGTYPE_GME_ADD_BLACKLIST = 0x9E;
    public static final int SDL_EVENT_MSGTYPE_GME_REMOVE_BLACKLIST = 0x9F;
    public static final int SDL_EVENT_MSGTYPE_GME_SET_MIC_VOL = 0xA0;
    public static final int SDL_EVENT_MSGTYPE_GME_SET_SPEAKER_VOL = 0xA1;
    public static final int SDL_EVENT_MSGTYPE_GME_SET_VOICE_TYPE = 0xA2;

    /**
     * Ignores the id and reports success every time.
     */
    public static boolean setSystemCursor(int cursorId) {
        return true;
    }

    // Orientation values
    protected static final int SDL_ORIENTATION_UNKNOWN = 0;
    protected static final int SDL_ORIENTATION_LANDSCAPE = 1;
    protected static final int SDL_ORIENTATION_LANDSCAPE_FLIPPED = 2;
    protected static final int SDL_ORIENTATION_PORTRAIT = 3;
    protected static final int SDL_ORIENTATION_PORTRAIT_FLIPPED = 4;

    public static void resizeWindowResult(int orientationHint) {
    }

    /**
     * Replaces all three references in one call, so passing null for one of them disables that
     * group of callbacks.
     */
    public static void setupBridge(VideoRenderer videoRenderer,
                                   AudioRenderer audioRenderer,
                                   ConnectionListener connectionListener) {
        FenredorCloudGameBridge.videoRenderer = videoRenderer;
        FenredorCloudGameBridge.audioRenderer = audioRenderer;
        FenredorCloudGameBridge.connectionListener = connectionListener;
    }

    /**
     * Ignores both arguments and returns true.
     */
    public static boolean sendMessage(int message, int arg1) {
        return true;
    }

    public static void clearCount() {
        count = 0;
    }

    public static int getCount() {
        return count;
    }

    /**
     * Adds to the totals instead of replacing them: starting from 0, setCount(3) twice leaves
     * count at 6, and totalCount also grows by 6.
     */
    public static void setCount(int count) {
        FenredorCloudGameBridge.count += count;
        totalCount += count;
    }

    public static void setControlCount() {
        FenredorCloudGameBridge.controlCount += 1;
    }

    public static int getControlCount() {
        return controlCount;
    }

    /**
     * Only drops the references and calls no cleanup on them. To have the renderers release
     * resources, call bridgeDrCleanup and bridgeArCleanup before this, because afterwards they do
     * nothing.
     */
    public static void cleanupBridge() {
        videoRenderer = null;
        audioRenderer = null;
        connectionListener = null;
    }

    public static void bridgeDrCleanup() {
        if (videoRenderer != null) {
            videoRenderer.cleanup();
        }
    }

    /**
     * Returns the renderer's own result, or -1 when no video renderer is registered.
     */
    public static int bridgeDrSetup(int width, int height, int refreshRate, int drFlags) {
        if (videoRenderer != null) {
            return videoRenderer.setup(width, height, refreshRate, drFlags);
        } else {
            Log.e("test", "bridgeDrSetup videoRenderer = null return -1");
            return -1;
        }
    }

    public static void bridgeDrStart() {
        if (videoRenderer != null) {
            videoRenderer.start();
        }
    }

    public static void bridgeDrStop() {
        if (videoRenderer != null) {
            videoRenderer.stop();
        }
    }

    /**
     * The unit is counted in whole KiB by integer division before it is submitted: 3000 bytes add
     * 2, and 1000 bytes add 0. When skipped in the background or with no renderer, the method
     * returns DR_OK, so the caller does not see a request for a new IDR frame.
     */
    public static int bridgeDrSubmitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType, int frameNumber, long receiveTimeMs) {
        if (videoRenderer != null && isForeground) {
            setCount(decodeUnitLength / 1024);
            return videoRenderer.submitDecodeUnit(decodeUnitData, decodeUnitLength, decodeUnitType, frameNumber, receiveTimeMs);
        }
        return DR_OK;
    }

    public static void bridgeArCleanup() {
        if (audioRenderer != null) {
            audioRenderer.cleanup();
        }
    }

    /**
     * Returns the renderer's setup result, or -1 when no audio renderer is registered.
     */
    public static int bridgeArInit(int audioConfiguration) {
        Log.e("test", "bridgeArInit==============");
        int res;
        if (audioRenderer != null) {
            res = audioRenderer.setup(audioConfiguration);
            Log.e("test", "bridgeArInit res = " + res);
            return res;
        }
        return -1;
    }

    public static void bridgeArPlaySample(short[] sampleData) {
        if (audioRenderer != null && isForeground) {
            // Counts in units of 1024 array elements using integer division, so a 960-sample
            // buffer adds 0.
            setCount(sampleData.length / 1024);
            audioRenderer.playSample(sampleData);
        }
    }

    public static void bridgeArStart() {
        Log.e("test", "bridgeArStart==============");
        if (audioRenderer != null) {
            audioRenderer.start();
        }
    }

    public static void bridgeArStop() {
        if (audioRenderer != null) {
            audioRenderer.stop();
        }
    }

    public static void bridgeClConnectionStarted() {
        if (connectionListener != null) {
            connectionListener.connectionStarted();
        }
    }

    public static void bridgeClConnectionStatusUpdate(int connectionStatus) {
        if (connectionListener != null) {
            connectionListener.connectionStatusUpdate(connectionStatus);
        }
    }

    public static void bridgeClConnectionStateUpdate(int connectionState) {
        if (connectionListener != null) {
            connectionListener.connectionStateUpdate(connectionState);
        }
    }

    public static void bridgeClConnectionTerminated(long errorCode) {
        if (connectionListener != null) {
            Log.e("test", "bridgeClConnectionTerminated errorCode = " + errorCode);
            connectionListener.connectionTerminated(errorCode);
        }
    }

    /**
     * The two log calls differ only in the null prefix. stageStarting is called only when both the
     * listener and the native stage name are non-null, and getStageName is called a second time to
     * get the name it passes.
     */
    public static void bridgeClStageStarting(int stage) {
        if (connectionListener != null) {
            Log.e("test", "bridgeClStageStarting stage = " + stage);
        } else {
            Log.e("test", "null bridgeClStageStarting stage = " + stage);
        }

        if (connectionListener != null && getStageName(stage) != null) {
            connectionListener.stageStarting(getStageName(stage));
        }
    }

    public static void bridgeClStageComplete(int stage) {
        if (connectionListener != null) {
            // Unlike bridgeClStageStarting, passes the stage name on without checking it for null;
            // bridgeClStageFailed does the same.
            connectionListener.stageComplete(getStageName(stage));
        }
    }

    public static void bridgeClStageFailed(int stage, long errorCode) {
        if (connectionListener != null) {
            connectionListener.stageFailed(getStageName(stage), errorCode);
        }
    }

    public static void bridgeClRumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
        if (connectionListener != null) {
            connectionListener.rumble(controllerNumber, lowFreqMotor, highFreqMotor);
        }
    }

    public static void bridgeGetCopyString(byte[] content, int contentLen) {
        // Decodes the whole array with the platform default charset. contentLen is only logged and
        // is not used to shorten the string.
        String s = new String(content);
        Log.e("test", "content = " + s + " contentLen = " + contentLen);
        Intent intent = new Intent("get_copy_string");
        intent.putExtra("content", s);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Like every broadcast helper here, it builds an Intent with an action string and extras
        // and hands it to sendAppBroadcast, so only receivers in this app's package get it.
        sendAppBroadcast(intent);
    }

    public static void bridgeGameDataReportStage(int type) {
        Log.e("test", "bridgeGameDataReportStage type = " + type);
        Intent intent = new Intent("game_data_report_stage");
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeGetFaceDataFilePath() {
        // Resolves the app's external files directory named data_file, adds a trailing slash and
        // passes the path bytes to the native clientProcessExportFile.
        File filePath = mContext.getExternalFilesDir("data_file");
        String face_file_path = filePath.getAbsolutePath() + "/";
        clientProcessExportFile(face_file_path.getBytes());
    }

    public static void bridgeShowWeb(byte[] arrays) {
        String url = new String(arrays);
        // Only strings beginning with http, which includes https, are broadcast; any other string
        // is dropped without a log entry.
        if (url.startsWith("http")) {
            Intent intent = new Intent("show_webView");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendAppBroadcast(intent);
        }
    }

    public static void bridgeShowYunDianWarning(int content) {
        Log.e("test", "bridgeShowYunDianWarning content = " + content);
        Intent intent = new Intent("show_yundian_warning");
        intent.putExtra("content", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeOpenFilePick() {
        Log.e("test", "bridgeOpenFilePick");
        Intent intent = new Intent("show_file_pick");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeOpenImportFilePick() {
        Log.e("test", "bridgeOpenImportFilePick");
        Intent intent = new Intent("show_import_file_pick");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeOpenImagePick() {
        Intent intent = new Intent("show_image_pick");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeShowYunDianCharge() {
        Log.e("test", "bridgeShowYunDianCharge");
        Intent intent = new Intent("show_yundian_charge");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeShowIME() {
        Intent intent = new Intent("show_screenController_IME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeHideIME() {
        Intent intent = new Intent("hide_IME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void showBitrateInfo(byte[] content) {
        String s = new String(content);
        // An empty byte array decodes to an empty string and is not broadcast.
        if (s.length() > 0) {
            Intent intent = new Intent("refresh_tips2");
            intent.putExtra("content", s);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendAppBroadcast(intent);
        }
    }

    public static void getLossPacketRate(int key, float value) {
        // Key 1 is network speed, 2 frame loss rate, 3 packet loss rate, 4 round-trip time and 5
        // frame loss count. Any other key changes nothing.
        switch(key) {
            case 1:
                NETWORK_SPEED = value;
                break;
            case 2:
                FRAME_LOSS_RATE = value;
                break;
            case 3:
                PACKET_LOSS_RATE = value;
                break;
            case 4:
                NET_RTT = value;
                break;
            case 5:
                FRAME_LOSS_COUNT = value;
                break;
        }
    }

    public static void getTimeStaticInfoResult(int sendDelay, int maxQueueProcessTime, int minQueueProcessTime,
                                               int avgQueueProcessTime, byte[] videoVersion, int bitRate, double leftCoin,
                                               int encodeFps, int serverDisplayFps) {
        // The version bytes are decoded with the platform default charset.
        String videoVersionNew = new String(videoVersion);

        // All statics are written before the refresh_tips broadcast is sent, so a receiver that
        // reads them on that broadcast sees the values from this call.
        SendDelay = sendDelay;
        MaxQueueProcessTime = maxQueueProcessTime;
        MinQueueProcessTime = minQueueProcessTime;
        AvgQueueProcessTime = avgQueueProcessTime;
        streamingVersion = videoVersionNew;
        Bitrate = bitRate;
        ILeftCoin = leftCoin;
        EnCodeFps = encodeFps;
        ServerDisplayFPS = serverDisplayFps;

        Intent intent = new Intent("refresh_tips");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeDownloadFile(byte[] arrays) {
        String url = new String(arrays);
        // An empty byte array means no URL, and nothing is broadcast.
        if (url.length() > 0) {
            Intent intent = new Intent("down_load_file");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendAppBroadcast(intent);
        }
    }

    public static void bridgeDownloadFileNoPic(byte[] arrays) {
        // String concatenation logs the array's identity string, not its contents; the decoded url
        // follows.
        Log.e("test", "bridgeDownloadFileNoPic = " + arrays);
        String url = new String(arrays);
        if (url.length() > 0) {
            Intent intent = new Intent("down_load_file_no_pic");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendAppBroadcast(intent);
        }
    }

    public static void serverInputContent(int characterCount, int cursorPos, int inputContentLen, byte[] inputContent,
                                          int enableNoPicture) {
        Log.e("test", "serverInputContent");
        Intent intent = new Intent("server_input_content");
        intent.putExtra("characterCount", characterCount);
        intent.putExtra("cursorPos", cursorPos);
        intent.putExtra("contentLen", inputContentLen);
        // The enableNoPicture argument travels under the extra key keyboardType, and inputContent
        // is sent as raw bytes without decoding.
        intent.putExtra("keyboardType", enableNoPicture);
        intent.putExtra("inputContent", inputContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void serverNotifyVibration(int time) {
        Log.e("test", "serverNotifyVibration time = " + time);
        Intent intent = new Intent("play_click_vibrate");
        intent.putExtra("time", time);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendAppBroadcast(intent);
    }

    public static void bridgeReceiveGMEMsg(int msgType, byte[] strSdkAppId, byte[] strOpenId, int authBufSize, byte[] authBuffer,
                                           byte[] strRoomId, int roomType, int enableMic, int enableSpeaker, int enableLoopBack,
                                           int vol, int voiceType) {
        Intent intent = new Intent("receive_GME_Msg");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // msgtype is always attached, so a type missing from the switch is still broadcast with
        // msgtype as its only extra.
        intent.putExtra("msgtype", msgType);

        switch (msgType) {
            case SDL_EVENT_MSGTYPE_GME_INIT:
                // INIT keeps the app id in the static mSdkAppId instead of putting it in the
                // intent; only the open id travels with the broadcast.
                mSdkAppId = new String(strSdkAppId);
                String openId = new String(strOpenId);
                intent.putExtra("openId", openId);
                break;
            case SDL_EVENT_MSGTYPE_GME_UNINIT:
                break;
            case SDL_EVENT_MSGTYPE_GME_GEN_AUTH_BUFFER:
                String openId1 = new String(strOpenId);
                String roomId1 = new String(strRoomId);
                // The authBuffer parameter hides the static field of the same name, so the field
                // is not written here. The whole array is decoded into the key extra.
                String authBuf = new String(authBuffer);
                intent.putExtra("openId", openId1);
                intent.putExtra("roomId", roomId1);
                intent.putExtra("key", authBuf);
                break;
            case SDL_EVENT_MSGTYPE_GME_ENTER_ROOM:
                String roomId2 = new String(strRoomId);
                intent.putExtra("roomId", roomId2);
                intent.putExtra("roomType", roomType);
                break;
            case SDL_EVENT_MSGTYPE_GME_EXIT_ROOM:
                break;
            case SDL_EVENT_MSGTYPE_GME_ENABLE_MIC:
                intent.putExtra("enableMic", enableMic);
                break;
            case SDL_EVENT_MSGTYPE_GME_ENABLE_SPEAKER:
                intent.putExtra("enableSpeaker", enableSpeaker);
                break;
            case SDL_EVENT_MSGTYPE_GME_ENABLE_LOOP_BACK:
                intent.putExtra("enableLoopBack", enableLoopBack);
                break;
            case SDL_EVENT_MSGTYPE_GME_ADD_BLACKLIST:
                String add_black_list_openId = new String(strOpenId);
                intent.putExtra("openId", add_black_list_openId);
                break;
            case SDL_EVENT_MSGTYPE_GME_REMOVE_BLACKLIST:
                String remove_black_list_openId = new String(strOpenId);
                intent.putExtra("openId", remove_black_list_openId);
                break;
            case SDL_EVENT_MSGTYPE_GME_SET_MIC_VOL:
                intent.putExtra("vol", vol);
                break;
            case SDL_EVENT_MSGTYPE_GME_SET_SPEAKER_VOL:
                intent.putExtra("vol", vol);
                break;
            case SDL_EVENT_MSGTYPE_GME_SET_VOICE_TYPE:
                intent.putExtra("voiceType", voiceType);
                break;
            default:
                break;
        }

        sendAppBroadcast(intent);
    }

    public static void pollInputDevices() {
    }

    public static int[] inputGetInputDeviceIds(int sources) {
        // Two passes: the result array is first sized for every device, filled only with matching
        // ids, then trimmed. With five devices of which two match, copyOf returns a length-2
        // array.
        int[] devIds = InputDevice.getDeviceIds();
        int[] retIds = new int[devIds.length];
        int retIdx = 0;

        for (int i = 0; i < devIds.length; i++) {
            InputDevice dev = InputDevice.getDevice(devIds[i]);
            // getDevice can return null for an id whose device has gone away since getDeviceIds
            // ran, so such ids are skipped. A device matches if any of its source bits overlaps
            // the requested mask.
            if (dev != null && (dev.getSources() & sources) != 0) {
                retIds[retIdx++] = dev.getId();
            }
        }

        return Arrays.copyOf(retIds, retIdx);
    }

    public static AssetManager getAssets() {
        return mContext.getAssets();
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    private static void sendAppBroadcast(Intent intent) {
        // Sends through the application context, and setPackage limits delivery to receivers
        // inside this app's own package.
        Context appContext = mContext.getApplicationContext();
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    public static void sendKeyboardInputForCount(short scancode, byte keyMap, byte keyDown, byte modifier) {
        // Sends the input first and then counts it, so controlCount rises by one per call whatever
        // the native call did; the other ForCount wrappers follow the same pattern.
        sendKeyboardInput(scancode, keyMap, keyDown, modifier);
        setControlCount();
    }

    public static void sendMouseMoveForCount(short deltaX, short deltaY, short magnitudeForTouchControl) {
        sendMouseMove(deltaX, deltaY, magnitudeForTouchControl);
        setControlCount();
    }

    public static void sendMouseButtonForCount(byte buttonEvent, byte mouseButton, short x, short y, byte isRight) {
        sendMouseButton(buttonEvent, mouseButton, x, y, isRight);
        setControlCount();
    }

    public static void sendMouseScroll2ForCount(byte mouseWheel) {
        sendMouseScroll2(mouseWheel);
        setControlCount();
    }

    /**
     * Starts a streaming session through the native library. The video and audio bridge callbacks
     * reach a renderer only if setupBridge has registered one beforehand.
     */
    public static native int startConnection(String controllerSessionId,
                                             String controllerServerCert, String size,
                                             String renderSessionId,
                                             String renderServerCert, String userId,
                                             String renderServiceUrl,
                                             int width, int height,
                                             int gameOrientation, int fps,
                                             int videoDefinition,
                                             int bitRate,
                                             int packetSize,
                                             boolean streamingRemotely,
                                             boolean enableHdr,
                                             int audioConfiguration,
                                             int supportedVideoFormats,
                                             byte[] encryptionKey,
                                             byte[] encryptionIv,
                                             int encryptionFlags,
                                             int isForXcloud,
                                             int isSupportChangeResolution,
                                             int role);

    public static native void stopConnection();

    public static native void interruptConnection();

    public static native void sendMouseMove(short deltaX, short deltaY, short magnitudeForTouchControl);

    public static native void sendMouseButton(byte buttonEvent, byte mouseButton, short x, short y, byte isRight);

    public static native void sendMouseScroll(byte scrollClicks);

    public static native void sendMouseScroll2(byte clicks);

    public static native void sendControllerInput(short buttonFlags,
                                                  byte leftTrigger, byte rightTrigger,
                                                  short leftStickX, short leftStickY,
                                                  short rightStickX, short rightStickY);

    public static native void sendMultiControllerInput(short controllerNumber, short activeGamepadMask,
                                                       short buttonFlags,
                                                       byte leftTrigger, byte rightTrigger,
                                                       short leftStickX, short leftStickY,
                                                       short rightStickX, short rightStickY);

    public static native void sendKeyboardInput(short keyMap, byte keyDown, byte modifier, byte flag);

    /**
     * Its result can be null; only bridgeClStageStarting checks for that before using the name.
     */
    public static native String getStageName(int stage);

    public static native int sendexitEvent(int val);

    public static native int sendInitialEvent(int w, int h, int msg, String key, int widthmode);

    /**
     * Each array carries one value per touch point and l gives the number of points used.
     */
    public static native int sendToucheEvent(int msgType, int l, float axes[], float ays[], int pressures[], int types[]);

    public static native int sendGravitySensorEvent(float x, float y, float z);

    public static native int sendGyroscopeEvent(float x, float y, float z);

    public static native int sendForgroundEvent(int flag);

    public static native int getPendingAudioFrames();

    public static native String getBandWidth(String intent, int type);

    public static native String findExternalAddressIP4(String intent, int type);

    public static native int requestIdr();

    public static native int sendResizeWindowEvent(int w, int h);

    public static native int NetworkChangeNotifyToRegister();

    public static void AndoroidNetworkChangeProcess(int cmd, int subtype, int status) {
    }

    public static native int sendBatteryEvent(int event);

    public static native void init();

    public static native int sendGmeEventCallback(int type, byte[] data);

    public static native int clientProcessExportFile(byte[] msg);

    /**
     * The String parameter shares its name with this class, so inside any body it would hide
     * nothing but would read as the class name.
     */
    public static native int SendGMCmd(String FenredorCloudGameBridge, int arg);

    public static native int sendImportFileToServer(byte[] data1, String data2);

    public static native int sendCancelImportFile();

    public static native int setEncodeQuality(int width, int height);

    public static native int sendVideoSharpenDegree(int clarity);

    public static native int sendResetResolution(int needDpiAdaption, int resetResolutionProduct);

    public static native int sendIMEEvent(String info);

    /**
     * The text of the player's input box going to the server, the way serverInputContent brings
     * the server's: its character count, the cursor, the byte length and the bytes.
     */
    public static native int clientInputContent(int characterCount, int cursorPos, int inputContentLen, byte[] inputContent);

    public static native int sendNetworkTypeEvent(int type);

    public static native int getTimeStaticInfo(int sendDelay, int maxQueueProcessTime, int minQueueProcessTime, float lossPercent,
                                               int length, float loss, int encodeFps, int serverDisplayFps);

    public static native int sendShapedScreenParameter(int cut_rects_pos_x, int cut_rects_pos_y, int cut_rects_size_w,
                                                       int cut_rects_size_h);

    static {
        // The library is loaded before the native init call, and that order is required because a
        // native method cannot be bound until its library is loaded. This runs once on first use
        // of the class. If loading fails, class initialization fails and every later use of the
        // class throws.
        System.loadLibrary("core-common");
        init();
    }
}
