/*
 * Resolves one device id per process and keeps it in a singleton so later calls return the same
 * value. getDeviceId checks, in order, the cached field, a file in the app's external cache
 * directory, a file of the same name at the external storage root (only with write-storage
 * permission), the caller-supplied id, Settings.Secure ANDROID_ID, and finally a random UUID.
 * Whatever source yields the id, it is copied to the file locations it was not read from, so that
 * either file can supply it on a later run.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * Created lazily by getInstance with a double-checked lock, so every caller shares one cached
     * id.
     */
    private static DeviceIdUtil sInstance;

    private static final String TAG = "DeviceIdUtil";
    private static final String FILE_NAME = ".WhaleSDKDevice";

    /**
     * Once non-empty, getDeviceId returns it directly without touching files, permissions or its
     * initDeviceId argument.
     */
    private String deviceId;

    private DeviceIdUtil() {

    }

    public static DeviceIdUtil getInstance() {
        if (sInstance == null) {
            synchronized (DeviceIdUtil.class) {
                if (sInstance == null) {
                    sInstance = new DeviceIdUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. The PackageManager lookup is
     * reached only if the ContextCompat check throws, and false is returned when both throw.
     */
    private boolean isStoragePermissionGranted(Context context) {
        try {
            return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int ret = context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName());
            return ret == PackageManager.PERMISSION_GRANTED ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first line of the cache-directory file, or "" when there is no external cache
     * dir, no file, or an IOException. For an empty file readLine gives null, which getDeviceId
     * also treats as empty via TextUtils.isEmpty.
     */
    private String loadFromLocalFile(Context context) {
        String id = "";
        try {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                return id;
            }
            File sdCard = new File(cacheDir.toString());
            File file = new File(sdCard, FILE_NAME);
            if (file.exists() == false) {
                Log.d(TAG, "1file not exists");
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                id = reader.readLine();
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads the file at the external storage root, returning "" without touching the disk when the
     * permission check fails.
     */
    private String loadFromSdCardFile(Context context) {
        if (!isStoragePermissionGranted(context)) {
            return "";
        }
        String id = "";
        try {
            File sdCard = new File(Environment.getExternalStorageDirectory().toString());
            File file = new File(sdCard, FILE_NAME);
            if (file.exists() == false) {
                Log.d(TAG, "2file not exists");
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                id = reader.readLine();
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Overwrites the file with the bare id and no newline, so readLine later returns exactly that
     * id.
     */
    private void saveToLocalFile(Context context, String deviceId) {
        try {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                return;
            }
            File sdCard = new File(cacheDir.toString());
            sdCard.mkdirs();
            File file = new File(sdCard, FILE_NAME);
            FileOutputStream fos = new FileOutputStream(file);
            Writer w = new OutputStreamWriter(fos);
            w.write(deviceId);
            w.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the file's first line already equals the id, it returns before writing, so repeated calls
     * do not rewrite the shared file.
     */
    private void saveToSdCardFile(Context context, String deviceId) {
        if (!isStoragePermissionGranted(context)) {
            return;
        }

        try {
            File sdCard = new File(Environment.getExternalStorageDirectory().toString());
            sdCard.mkdirs();
            File file = new File(sdCard, FILE_NAME);
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String id = reader.readLine();
                if (id != null && id.equals(deviceId)) {
                    Log.d(TAG, "file exists");
                    return;
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            Writer w = new OutputStreamWriter(fos);
            w.write(deviceId);
            w.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: if the cache file holds "abc", it is copied to the storage-root file and returned.
     * If neither file exists and initDeviceId is null, ANDROID_ID is used, and a UUID is generated
     * only when that is also empty.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context, String initDeviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = loadFromLocalFile(context);
        if (!TextUtils.isEmpty(deviceId)) {
            saveToSdCardFile(context, deviceId);
            return deviceId;
        }
        deviceId = loadFromSdCardFile(context);
        if (!TextUtils.isEmpty(deviceId)) {
            saveToLocalFile(context, deviceId);
            return deviceId;
        }
        // The caller-supplied id is used only when neither file yields one, so a stored id always
        // wins over a new argument.
        deviceId = initDeviceId;

        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        Log.d(TAG, "getDeviceId: deviceId = " + deviceId);

        // Writes to both locations so a later process can recover the id from whichever file is
        // still present.
        if (!TextUtils.isEmpty(deviceId)) {
            saveToSdCardFile(context, deviceId);
            saveToLocalFile(context, deviceId);
        } else {
            Log.w(TAG, "getDeviceId: id is empty");
            deviceId = "";
        }

        return deviceId;
    }
}
