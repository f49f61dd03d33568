package com.fenredor.cloudgame.jx3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESUtilTest {

    @Test
    public void decryptsWhatItEncrypts() throws Exception {
        String param = "{\"user\":\"玩家01\",\"gameId\":\"10113\",\"price\":600}";
        String sent = AESUtil.aesEncrypt(param);
        assertFalse(sent.contains("gameId"));
        assertEquals(param, AESUtil.aesDecrypt(sent));
    }

    @Test
    public void refusesDataEncryptedUnderAnotherKey() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("another-key-1234".getBytes(StandardCharsets.UTF_8), "AES"));
        String foreign = Base64.encodeToString(cipher.doFinal("{\"token\":\"t1\"}".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        try {
            AESUtil.aesDecrypt(foreign);
            fail("data under another key must not decrypt");
        } catch (Exception expected) {
            // the app's callers catch this and treat the reply as failed
        }
    }
}
