/*
 * Keeps one JSON object in a file named identifier in the app's private files directory. save
 * overwrites the file with the object's UTF-8 text, and load reads it back and picks out one
 * string key. Both methods close their streams through StreamUtil. Failures are absorbed rather
 * than thrown: save prints the stack trace, and load returns an empty string.
 */
package com.obdetix.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "identifier" file in the app's files folder, holding one JSON object (the guest id).
 */
public class FileUtil {

	private static final String FILE_NAME = "identifier";

	public static void save(Context context, JSONObject json) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so each save replaces the previous object
			// rather than adding to it.
			out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(out);
		}
	}

	/**
	 * The value stored under key, or "" when the file or the key is missing.
	 */
	public static String load(Context context, String key) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length up front, and the loop keeps reading
			// because one read call may return fewer bytes than asked.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			// Only the bytes actually read are decoded, so an early end of stream still parses
			// what arrived.
			return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8)).optString(key, "");
		} catch (IOException | JSONException e) {
			// An unreadable file, or text that is not a JSON object, gives the same empty string
			// as a missing key.
			return "";
		} finally {
			StreamUtil.close(in);
		}
	}
}
