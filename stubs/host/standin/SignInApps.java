/*
 * The reply intents are built from the extras of the SDK's own request. The fake packages are
 * signed with strings read by reflection from the SDKs' own constants, so their signature checks
 * pass. WeChat answers also carry a checksum from the WeChat SDK's helper.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pridalin.SendAuthResp;
import pridalin.WGASignatureUtil;

/**
 * Stand-ins for the apps the sign-in SDK asks to sign a user in, which can't be had here: the WeGame
 * app (com.tencent.tgp: its package, its content provider and its reply to WGAEntryActivity), the
 * QQ app (its answer to Tencent.login) and WeChat (com.tencent.mm: its package, its pay screen and its
 * replies to the app's wxapi.WXEntryActivity and wxapi.WXPayEntryActivity). Each answers a request for a user of standin.WeGameServer, which
 * issues the code or token the SDK then exchanges; they do only what the SDK's code needs to go on.
 */
public final class SignInApps {

    private SignInApps() {
    }

    /** Installs the WeGame app, signed as the SDK checks, with the API versions it answers. */
    public static void installWeGame() throws Exception {
        install("com.tencent.tgp", constant(WGASignatureUtil.class, "OFFICAL_DEBUG_SIGNATURE"));
        Robolectric.setupContentProvider(WeGameProvider.class, "com.tencent.wegame.openapi");
    }

    /** WeChat's screen that takes a pay request (named in its package's meta-data, where the SDK looks). */
    public static final String WECHAT_PAY_SCREEN = "com.tencent.mm.standin.PayEntryUI";

    /** Installs WeChat, signed as the WeChat SDK checks, with its pay screen. */
    public static void installWeChat() throws Exception {
        install("com.tencent.mm", constant(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE")).applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_SCREEN);
    }

    /** The WeGame app's answer to a sign-in request: the user's code, to the SDK's entry activity. */
    public static Intent weGameReply(Intent request, WeGameServer.Account account) {
        Bundle req = request.getExtras();
        String appid = Uri.parse(req.getString("_wga_msg_content")).getQueryParameter("appid");
        SendAuthResp resp = new SendAuthResp(false);
        resp.token = WeGameServer.issueWeGameCode(account, appid, req.getString("_pridalin_sendauth_code_challenge"));
        resp.state = req.getString("_pridalin_sendauth_req_state");
        return new Intent(Intent.ACTION_VIEW, resp.toUri(Uri.parse(req.getString("_pridalin_sendauth_callback_uri"))))
                .setClassName(req.getString("_wga_msg_app_pkgname"), "com.tencent.wegame.opensdk.activity.WGAEntryActivity");
    }

    /** The QQ app's answer to Tencent.login: the user's openid and a QQ access token. */
    public static Intent qqReply(WeGameServer.Account account) throws Exception {
        JSONObject answer = new JSONObject().put("ret", 0).put("openid", account.qqOpenId)
                .put("access_token", WeGameServer.issueQQToken(account)).put("expires_in", 7776000);
        return new Intent().putExtra("response", answer.toString());
    }

    /** WeChat's answer to a sign-in request: the user's code, to the app's wxapi.WXEntryActivity. */
    public static Intent weChatReply(Intent request, WeGameServer.Account account) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = WeGameServer.issueWeChatCode(account);
        return weChatSignIn(request, resp);
    }

    /** WeChat's answer when the user cancels (-2) or denies (-4) a sign-in: no code and no message. */
    public static Intent weChatRefusal(Intent request, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        return weChatSignIn(request, resp);
    }

    private static Intent weChatSignIn(Intent request, SendAuth.Resp resp) {
        resp.state = new SendAuth.Req(request.getExtras()).state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return weChatAnswer(request, "WXEntryActivity", Uri.parse(request.getStringExtra("_mmessage_content")).getQueryParameter("appid"), bundle);
    }

    /** WeChat's answer to a pay request (0 paid, -1 failed, -2 given up), to the app's wxapi.WXPayEntryActivity. */
    public static Intent weChatPayReply(Intent request, int errCode) {
        PayReq req = new PayReq();
        req.fromBundle(request.getExtras());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return weChatAnswer(request, "WXPayEntryActivity", req.appId, bundle);
    }

    /** WeChat's envelope around an answer, to the requesting app's wxapi entry, signed as the SDK checks it. */
    private static Intent weChatAnswer(Intent request, String entry, String appId, Bundle answer) {
        String app = request.getStringExtra("_mmessage_appPackage");
        int version = request.getIntExtra("_mmessage_sdkVersion", 0);
        String content = "weixin://sendresp?appid=" + appId;
        return new Intent().setClassName(app, app + ".wxapi." + entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
    }

    private static PackageInfo install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    private static String constant(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /** The WeGame app's key-value table: the version of each SDK request it answers. */
    public static final class WeGameProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_wga_contentprovider_keycolumn", "_wga_contentprovider_valuecolumn"});
            for (String key : new String[] {"_wga_contentprovider_sdkversion_key_1001", "_wga_contentprovider_sdkversion_key_1002"}) {
                // uri, projection and selection are ignored here. A row comes back only for
                // exactly one argument equal to one of the two keys, always with version 1;
                // anything else gives an empty cursor.
                if (args != null && args.length == 1 && key.equals(args[0])) {
                    cursor.addRow(new Object[] {key, 1});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
