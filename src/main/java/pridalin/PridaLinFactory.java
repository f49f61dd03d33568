/*
 * Creates the only implementation shown, PridaLinImplV1; the app id and signature-check flag are
 * logged, but the app key is not.
 */
package pridalin;

import android.content.Context;

import com.tencent.wegame.opensdk.Log;

public class PridaLinFactory {
    public static PridaLin createPRIDALIN(Context context, String appId, String appKey, boolean checkSignature) {
        Log.d("PRIDALINFactory", "createPRIDALIN, appid = " + appId + ", checkSignature = " + checkSignature);
        return new PridaLinImplV1(context, appId, appKey, checkSignature);
    }
}
