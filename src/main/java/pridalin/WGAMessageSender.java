/*
 * Builds the explicit intent that carries a request to the companion app and launches it.
 * sendMessage accepts only the fixed companion package as target. It copies the caller's bundle,
 * then adds the sdk version, the sender package, the content string and a checksum computed over
 * those three values. PridaLinImplV1.handleIntent recomputes that same kind of checksum for
 * incoming intents.
 */
package pridalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;

public class WGAMessageSender {
    private static final String TAG = "WGAMessageActV1";

    public static class MessageParams {
        public Bundle bundle;
        public String content;
        /**
         * The value -1 means no caller choice; sendMessage then applies its default flags.
         */
        public int flags = -1;
        public String targetClassName;
        public String targetPkgName;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("targetPkgName:");
            builder.append(this.targetPkgName);
            builder.append(", targetClassName:");
            builder.append(this.targetClassName);
            builder.append(", content:");
            builder.append(this.content);
            builder.append(", flags:");
            builder.append(this.flags);
            builder.append(", bundle:");
            builder.append(this.bundle);
            return builder.toString();
        }
    }

    public static boolean sendMessage(Context context, MessageParams msgParams) {
        String errMsg;
        if (context == null || msgParams == null) {
            errMsg = "send fail, invalid argument";
        } else if (TextUtils.equals(msgParams.targetPkgName, "com.tencent.tgp")) {
            Log.d(TAG, "send, targetPkgName = " + msgParams.targetPkgName + ", targetClassName = " + msgParams.targetClassName);
            Intent intent = new Intent();
            intent.setClassName(msgParams.targetPkgName, msgParams.targetClassName);
            if (msgParams.bundle != null) {
                // The bundle is copied first, so the fixed keys added next replace any bundle
                // entries with the same names.
                intent.putExtras(msgParams.bundle);
            }
            final String packageName = context.getPackageName();
            // The same constant version is used here and in the checksum below. Changing one
            // without the other breaks the checksum.
            intent.putExtra("_wga_msg_sdkversion", 300000000);
            intent.putExtra("_wga_msg_app_pkgname", packageName);
            intent.putExtra("_wga_msg_content", msgParams.content);
            intent.putExtra("_wga_msg_checksum", Util.sum(msgParams.content, 300000000, packageName));
            // The default adds FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_MULTIPLE_TASK. New-task is
            // required when the context is not an Activity.
            if (msgParams.flags == -1) {
                intent.addFlags(268435456).addFlags(134217728);
            } else {
                // setFlags replaces all flags. A custom value must therefore include new-task
                // itself when launching from a non-Activity context.
                intent.setFlags(msgParams.flags);
            }
            try {
                // A failed launch, for example a missing target activity, is logged and returns
                // false instead of throwing.
                context.startActivity(intent);
            } catch (Exception e) {
                errMsg = "send fail, ex = " + e.getMessage();
                Log.e(TAG, errMsg);
                return false;
            }
            Log.d(TAG, "send wga message, intent=" + intent);
            return true;
        } else {
            errMsg = "send fail, invalid targetPkgName, targetPkgName = " + msgParams.targetPkgName;
        }
        Log.e(TAG, errMsg);
        return false;
    }
}
