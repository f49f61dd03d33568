/*
 * Caches the device's decoder list once and answers lookups from that cache: init fills it, and
 * findDecoder walks it in list order. Both methods are synchronized on the class, so a lookup
 * never sees a half-built list.
 */
package com.fenredor.cloudgame.jx3.media.codec;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's video decoders. init lists them once (its callers name the device too);
 * findDecoder picks the first that decodes a MIME type, optionally at a profile.
 */
public class CodecUtil {
    private static MediaCodecInfo[] decoders;

    public static synchronized void init(Context context, String deviceKey) {
        // Later calls return at once, so the list reflects the first call only.
        if (decoders != null) {
            return;
        }
        List<MediaCodecInfo> found = new ArrayList<>();
        // REGULAR_CODECS lists codecs fit for ordinary use; encoders are then filtered out.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                found.add(info);
            }
        }
        decoders = found.toArray(new MediaCodecInfo[0]);
    }

    /**
     * profile -1 takes any profile. Null when init hasn't run or no decoder fits.
     */
    public static synchronized MediaCodecInfo findDecoder(String mimeType, int profile) {
        if (decoders == null) {
            return null;
        }
        for (MediaCodecInfo info : decoders) {
            for (String type : info.getSupportedTypes()) {
                // MIME types compare case-insensitively, and the first fitting decoder in list
                // order wins, so that order decides between several.
                if (type.equalsIgnoreCase(mimeType) && supportsProfile(info, type, profile)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean supportsProfile(MediaCodecInfo info, String type, int profile) {
        if (profile == -1) {
            return true;
        }
        // A decoder qualifies only if one of its profile-level entries names exactly this profile;
        // levels are ignored.
        for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
            if (level.profile == profile) {
                return true;
            }
        }
        return false;
    }
}
