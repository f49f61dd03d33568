/*
 * Persists Serializable objects in a private SharedPreferences file. saveObject serializes with
 * Java serialization, Base64-encodes the bytes, then DES-encrypts that text using the device uuid
 * from DES as the key; readObject reverses those steps in the opposite order. Because the key
 * comes from getDeviceUuid, stored values decrypt only while that saved uuid stays the same. Any
 * failing step makes saveObject write nothing and readObject return null.
 */
package com.tencent.wegame.opensdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DataStorage {

    /**
     * Preferences file shared by save, read and clear; the caller's key names an entry inside it.
     */
    private static final String NAME = "wegamesdk_data";

    public static void saveObject(Context context, String key, Object object) {
        if (context == null || TextUtils.isEmpty(key) || object == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String saveString = object2String(object);
        // Empty when serialization threw, e.g. for an object that is not Serializable, so nothing
        // is written.
        if (TextUtils.isEmpty(saveString)) {
            return;
        }
        // Encrypts the Base64 text; readObject must decrypt with the same device uuid.
        saveString = DES.getDES(saveString, DES.getDeviceUuid(context.getApplicationContext()));
        if (TextUtils.isEmpty(saveString)) {
            return;
        }
        editor.putString(key, saveString);
        // commit() is synchronous, so the value is on disk when saveObject returns.
        editor.commit();
    }

    /**
     * @param clazz 这个参数用来判断是否是当前对象的类型，防止混淆
     */
    public static <T extends Serializable> T readObject(Context context, String key, Class<T> clazz) {
        if (context == null || TextUtils.isEmpty(key) || clazz == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty default, which returns null just below.
        String objectString = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(objectString)) {
            return null;
        }
        objectString = DES.getDESOri(objectString, DES.getDeviceUuid(context.getApplicationContext()));
        // Empty when decryption threw, so data that cannot be decrypted reads as null.
        if (TextUtils.isEmpty(objectString)) {
            return null;
        }
        return getObjectFromString(objectString, clazz);
    }

    /**
     * 清除数据
     */
    public static void clearObject(Context context, String key) {
        // Only the context is checked here; key goes straight to remove.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    private static <T extends Serializable> T getObjectFromString(String string, Class<T> clazz) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(string.getBytes(), Base64.DEFAULT));
        T t = null;
        try {
            // 验证是否类型一致
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            Object object = objectInputStream.readObject();
            // Exact class match rather than instanceof: a subclass instance also yields null, and
            // the unchecked cast below cannot fail.
            if (object.getClass() == clazz) {
                t = (T) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayInputStream.close();
            } catch (IOException e) {
            }
        }
        // Null when reading failed or the stored class differed from clazz.
        return t;
    }

    private static String object2String(Object object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(object);
            // Base64.DEFAULT output may contain line breaks; getObjectFromString decodes with the
            // same flag.
            return new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                arrayOutputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
