/*
 * Wraps the JCE RSA cipher in static helpers that turn a Base64 key string into a key object and
 * run a single encrypt or decrypt pass over a byte array. Public keys are parsed as X.509 and
 * private keys as PKCS#8, both with RSA/ECB/PKCS1Padding, so data encrypted with one key of a pair
 * is read back by the method taking the other key. Every call builds a fresh KeyFactory and
 * Cipher, and nothing is kept between calls.
 */
package com.obdetix.sdk.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtil {
	
    /** *//**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";
 
    /** *//**
     * 加密算法RSA/ECB/PKCS1Padding
     */
    public static final String KEY_ALGORITHM_DETAIL = "RSA/ECB/PKCS1Padding";

    /** *//**
     * 公钥
     */
    public static final String PUBLIC_KEY = "RSAPublicKey";
    
    /**
     * Non-final Base64 key strings: unlike the constants around them, any caller can reassign
     * these at run time.
     */
    public static String RES_ZIP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZfduNdgTkamyQlch8aA1e9emEpS9iIPRwFb70oye99BFJ1Ek1uKUfipD4OXIcFP2xGYXr1ywkt9W3Tr+ETyF5vX6pMCptEDB1anbqoXRNdJoTUH7TmyhRR7yAYuoqtkMGzMZ+YzdpjIKN/pVyRH4YkBS3cSDOKyaMgkUXvUtQbQIDAQAB";
    
    public static String SZF_MY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJuf22H+p6Z13sBxBdKPr1Fnzr8luli5WrbwBCd/AASkNODowcBVXtF1i8Ts77XaxlMgqZbWNBFuTY+GurvSe1pwxBjd7AJt9n5W7Yo+hENgDi7hLVF08ftm7YzvKt53E9EmZ79JSqrWUoDbrO0gUSnNPC3h1Es7zQBUHY9wKpjwIDAQAB";

    /** *//**
     * 私钥
     */
    public static final String PRIVATE_KEY = "RSAPrivateKey";
 
    /** *//**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data 源数据
     * @param keyStr
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] data, String keyStr)
            throws Exception {
        // 取得公钥
        byte[] keyBytes = Base64.decode(keyStr);
        // The decoded bytes must be an X.509-encoded public key; anything else makes
        // generatePublic throw InvalidKeySpecException.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
 
        // doFinal handles one RSA block only, so with PKCS#1 v1.5 padding the input may be at most
        // the modulus length minus 11 bytes: a 1024-bit key gives a 128-byte block and a 117-byte
        // limit, and longer data throws rather than being split.
        return cipher.doFinal(data);
    }
 
    /** *//**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data 源数据
     * @param keyStr
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPrivateKey(byte[] data, String keyStr)
            throws Exception {
        // 取得私钥
        byte[] keyBytes = Base64.decode(keyStr);
        // The key must be PKCS#8-encoded; other encodings are rejected by generatePrivate.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
 
        // The result can be turned back into the plaintext only with the matching public key
        // through decryptByPublicKey.
        return cipher.doFinal(data);
    }
 
    /** *//**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param data 已加密数据
     * @param keyStr 公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPublicKey(byte[] data, String keyStr)
            throws Exception {
        // 取得公钥
        byte[] keyBytes = Base64.decode(keyStr);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
         
        // 对数据解密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
         
        // The input must be one whole ciphertext block, for example 128 bytes for a 1024-bit key;
        // a wrong length or a padding mismatch makes doFinal throw.
        return cipher.doFinal(data);
    }
    
    /** *//**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param data 已加密数据
     * @param keyStr 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] data, String keyStr)
            throws Exception {
        // 取得私钥
        byte[] keyBytes = Base64.decode(keyStr);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
         
        // 对数据解密
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM_DETAIL);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
         
        // Padding is stripped, so the result can be anywhere from zero bytes up to the block size
        // minus 11.
        return cipher.doFinal(data);
    }
}
