/*
 * Opens the installed APK file as a zip archive and returns its trimmed comment;
 * try-with-resources closes the archive on every path.
 */
package com.tencent.wegame.opensdk.channel;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the APK channel, which channel packaging writes into the APK's zip comment.
 */
public class ChannelUtil {

    /**
     * Returns the trimmed comment of the installed APK, or null when it has none or the APK can't
     * be read.
     */
    public static String readChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? null : comment.trim();
        } catch (Exception e) {
            // Any failure, including an unreadable path, gives null, the same as an APK without a
            // comment.
            return null;
        }
    }
}
