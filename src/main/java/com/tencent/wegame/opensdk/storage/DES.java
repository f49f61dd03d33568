/*
 * Encrypts strings with DES into lowercase hex text, decrypts that hex back, and supplies a
 * per-install device id that DataStorage uses as the key. getKey pads or truncates the key's bytes
 * to 8. byteArr2HexStr and hexStr2ByteArr are inverse encodings between cipher bytes and text.
 * Both cipher methods return null for null input and an empty result when any step throws, so
 * callers must test for empty output.
 */
package com.tencent.wegame.opensdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.Key;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    /**
     * Description 根据键值进行加密
     *
     * @param data 需要加密的字符串
     * @param key  加密键byte数组
     * @return 加密后的字符串
     */
    public static String getDES(String data, String key) {
        if (data == null || key == null) {
            return null;
        }

        // Stays empty if any step below throws, so failures surface as an empty result rather than
        // an exception.
        String bRet = "";
        try {
            Key key_des = getKey(key);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key_des);
            byte[] data_encrypted = cipher.doFinal(data.getBytes());
            bRet = byteArr2HexStr(data_encrypted);
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * 用于解密
     */
    static String getDESOri(String data, String key) {
        if (data == null || key == null) {
            return null;
        }

        String bRet = "";
        try {
            Key key_des = getKey(key);
            // 解密对象
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key_des);
            // Input must be hex text as getDES produces; each pair of characters becomes one byte.
            byte[] data_encrypted = hexStr2ByteArr(data);
            byte[] data_decrypted = cipher.doFinal(data_encrypted);
            bRet = new String(data_decrypted);
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * 读取保存的device uuid，如果没有生成一个并保存。
     * 这个函数不要轻易修改
     *
     * @param context 环境变量
     * @return device's uuid, {@code 666666} is prefix
     */
    static String getDeviceUuid(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(context.getPackageName() + "_device_uuid",
                        Context.MODE_PRIVATE);
        String uuid = preferences.getString("device_uuid", null);
        if (null == uuid) {
            // Masking with 0xFFFFFFFFL turns the signed int hash into its unsigned value, 0 to
            // 4294967295, which always fits in ten digits; e.g. a hash of -1 becomes 4294967295.
            long uuid_long = UUID.randomUUID().toString().hashCode() & 0xFFFFFFFFL;
            // %010d zero-pads, e.g. 42 becomes 0000000042, so the id is always the fixed prefix
            // plus exactly ten digits.
            uuid = "666666" + String.format(Locale.ROOT, "%010d", uuid_long);//固定10位数字显示
            // commit() writes synchronously, so the id is stored before it is returned; later
            // calls read it back instead of generating a new one, which keeps DataStorage's key
            // stable.
            preferences.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    private static Key getKey(String strKey) {
        byte[] arrBTmp = strKey.getBytes();
        byte[] arrB = new byte[8]; // 创建一个空的8位字节数组（默认值为0）
        // Copies at most 8 bytes: longer keys are truncated, shorter ones keep trailing zero
        // bytes.
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) { // 将原始字节数组转换为8位

            arrB[i] = arrBTmp[i];
        }

        // 生成密钥
        return new SecretKeySpec(arrB, "DES");
    }

    private static String byteArr2HexStr(byte[] arrB) {
        StringBuilder sb = new StringBuilder(arrB.length * 2);
        for (byte anArrB : arrB) {
            int intTmp = anArrB & 0xFF;
            // Integer.toHexString drops leading zeros, so values below 0x10 get a 0 prefix; e.g.
            // 0x0a is written as 0a, keeping two characters per byte.
            if (intTmp < 0x10) {
                sb.append("0");
            }

            // 把密文转换成十六进制的字符串形式
            sb.append(Integer.toHexString(intTmp));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转换为二进制数组
     *
     * @param strIn 十六进制的字符串
     * @return Byte[]数组
     */
    private static byte[] hexStr2ByteArr(String strIn) {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        byte[] arrOut = new byte[iLen / 2]; // two characters form the hex value.

        // Steps two characters at a time, so the input is expected to have even length, as
        // byteArr2HexStr output does.
        for (int i = 0; i < iLen; i += 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

}
