/*
 * Checks whether an installed package is signed with a stored signature, and whether an incoming
 * intent carries an expected token. checkSignature fetches the package's signers and
 * verifySignatures compares them with the constant. sendReq depends on the signature check, and
 * handleIntent depends on verifyIntentToken.
 */
package pridalin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.Log;

public class WGASignatureUtil {
    private static final String OFFICAL_DEBUG_SIGNATURE = "3082036f30820257a003020102020449498a42300d06092a864886f70d01010b05003068310d300b060355040613043030383631123010060355040813094755414e47444f4e473111300f060355040713085348454e5a48454e3110300e060355040a130754656e63656e743110300e060355040b130754656e63656e74310c300a06035504031303544750301e170d3135313231363032353630395a170d3430313230393032353630395a3068310d300b060355040613043030383631123010060355040813094755414e47444f4e473111300f060355040713085348454e5a48454e3110300e060355040a130754656e63656e743110300e060355040b130754656e63656e74310c300a0603550403130354475030820122300d06092a864886f70d01010105000382010f003082010a0282010100a06e657444ebd4989836d7220db955b872acb915424c5547a73f0a0bc3118df13e78f36c6b8db6352b899e0cb34bb7a58d8e3f28f2f940460ff51e127a47d3ff49850d2017bac5a3fae6935abc951122cf9b71bdb1988c14caf517d0103bbeb500470da8ecf828e74f144b9df5ad634a044b6155d70112433abefb08c3f52b95b6a383c3c657e7d3da00bd34b0f68c22bf2ead1563bcd754848471c3caaa7c87cc4c470c70b28331c98510c08cef09ecb625f6a1f7d5e1e9b7385c52c40451cfdb1df74f09dcf0f75fb90f6f6185f8ff15398b54cd694a17e78c5271885fb8e5f27a9a413e26153ff23f72084f7ff408a7b3050a30fea1358777fbf43a13558d0203010001a321301f301d0603551d0e041604146b24333bcc1e852cf6384d589d3c7206c7daeba7300d06092a864886f70d01010b0500038201010042d1e23b36c72c30aa79e035c043287cf4252f1f18c93f0373d0e4c73e64138dfbcbf2462b11fdc58640e2943b00fa8a31c858edec4ddd1da83e54d624d39785fa3c2c1bb2af584b1c81f640c545b9528dca736bf1fff3c1169d220442dd2e2e689806ee4de5e009f0e0a3c5b89dbe8272901e0737ba1e95e44d4033a08076367f0b82f908ba9733036e87bd6ebf2b56f451481a08904a118b8e54e99b88ba981dae9437346375ad4acc3696ab3253ead77d7f83d11753b24abedb5c05083aa6141a69fc73b2c39b2afd4380849b38d0874d6d6164b289dfdf9b2a0930a870845ec9386ab23fede495516520cb8ecf9c5d93c82ac16b4b8d3427043f92049c25";
    private static final String TAG = "PridaLinImplComm";

    public static boolean checkSignature(Context context, String pkgName, boolean checkSignature) {
        Signature[] signArray = null;
        // With the flag off, true is returned without any package lookup, so an uninstalled target
        // still passes.
        if (!checkSignature) {
            Log.d(TAG, "ignore wga signature validation");
            return true;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // On API 28 and later, signers are first read through GET_SIGNING_CERTIFICATES
            // (134217728) and SigningInfo. Any error there is swallowed so the legacy path can
            // run.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    SigningInfo signingInfo = pm.getPackageInfo(pkgName, 134217728).signingInfo;
                    if (signingInfo != null) {
                        signArray = signingInfo.getApkContentsSigners();
                    }
                } catch (Throwable th) {
                }
            }
            // This falls back to GET_SIGNATURES (64) when the newer path is unavailable, returned
            // nothing, or failed.
            if (signArray == null) {
                signArray = pm.getPackageInfo(pkgName, 64).signatures;
            }
            return verifySignatures(context, signArray, checkSignature);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean verifySignatures(Context context, Signature[] signArray, boolean checkSignature) {
        String str;
        if (checkSignature) {
            int length = signArray.length;
            int i = 0;
            while (true) {
                // Finishing the loop without a match returns false; an empty signer array also
                // returns false.
                if (i >= length) {
                    return false;
                }
                // Each signer is compared as a lowercase hex string against the constant, and the
                // first exact match is enough.
                String signatureString = signArray[i].toCharsString().toLowerCase();
                Log.d(TAG, "check signature:" + signatureString);
                if (TextUtils.equals(signatureString, OFFICAL_DEBUG_SIGNATURE)) {
                    str = "pass";
                    break;
                }
                i++;
            }
        } else {
            str = "ignore wga signature validation";
        }
        Log.d(TAG, str);
        return true;
    }

    public static boolean verifyIntentToken(Intent intent, String token) {
        // The token is read from the data URI's query, so an intent without data fails.
        if (intent == null || intent.getData() == null) {
            return false;
        }
        String value = intent.getData().getQueryParameter("_wga_token_key");
        // This is an exact, case-sensitive string match. If both values are null they count as
        // equal, but the caller shown always passes a non-null expected token.
        if (TextUtils.equals(token, value)) {
            return true;
        }
        return false;
    }
}
