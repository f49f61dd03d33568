package com.fenredor.cloudgame.jx3.media.codec;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Finds the device's video decoders, for the codec and resolution choices. */
public class CodecUtil {
    private static String deviceKey;

    /** Takes the device's key (DeviceInfoPrefs) once, before any decoder is looked up. */
    public static void initialize(Context context, String key) {
        deviceKey = key;
    }

    /**
     * The first hardware or software decoder of the MIME type, or null; with a profile other than
     * -1, only a decoder that declares that profile.
     */
    public static MediaCodecInfo findDecoderForMime(String mime, int requiredProfile) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime) && supportsProfile(info.getCapabilitiesForType(type), requiredProfile)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean supportsProfile(MediaCodecInfo.CodecCapabilities capabilities, int profile) {
        if (profile == -1) {
            return true;
        }
        for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
            if (level.profile == profile) {
                return true;
            }
        }
        return false;
    }
}
