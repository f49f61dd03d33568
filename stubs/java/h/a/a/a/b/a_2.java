package h.a.a.a.b;

import org.apache.commons.codec.digest.DigestUtils;

/** commons-codec's DigestUtils under its obfuscated name (the passport SDK's signs and passwords). */
public final class a_2 {
    private a_2() {
    }

    /** md5(String): the digest's bytes */
    public static byte[] c(String data) {
        return DigestUtils.md5(data);
    }

    /** md5Hex(String) */
    public static String d(String data) {
        return DigestUtils.md5Hex(data);
    }
}
