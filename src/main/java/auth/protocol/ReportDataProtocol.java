/*
 * Builds an analytics report POST. The constructor passes the caller's Properties to
 * fillProperties, which adds app, login and channel details to it in place. Later, getPostBody
 * flattens the map through buildMtaJson into a JSON string under the mta key. Fields such as the
 * timestamp and login data therefore reflect the moment of construction, not of sending.
 */
package auth.protocol;

import android.text.TextUtils;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.api.WGASdkLogin;
import com.tencent.wegame.opensdk.auth.api.WGASdkLoginRet;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataProtocol extends BaseProtocol {

    private String reportType;
    /**
     * This is the caller's own object, already enriched; nothing here copies it.
     */
    private Properties properties;
    private String mid;
    private String railGameId;

    public ReportDataProtocol(String reportType, Properties properties, String mid, String railGameId) {
        this.reportType = reportType;
        // The return value is unused because the argument is mutated. A null Properties stays null
        // and is reported as an empty mta object, "{}".
        fillProperties(properties);
        this.properties = properties;
        this.mid = mid;
        this.railGameId = railGameId;
    }

    /**
     * Overwrites any existing value for every key it sets except login_type, which is filled only
     * when the caller has not supplied one.
     */
    private Properties fillProperties(Properties properties) {
        if (properties != null) {
            properties.put("wegame_sdk_appid", Util.getAppId(WGASdkPlatform.getApplicationContext()) + "");
            properties.put("wegame_sdk_appkey", Util.getAppKey(WGASdkPlatform.getApplicationContext()) + "");
            properties.put("wegame_sdk_version", 300000000);
            properties.put("msdk_gameid", 0);
            try {
                // Stored as a JSONObject; buildMtaJson later turns it into its JSON text like any
                // other value.
                JSONObject msdk_version = new JSONObject();
                msdk_version.put("GCloudCore", "1.0.00.1199");
                msdk_version.put("MSDKCore", "5.3.000.4760");
                msdk_version.put("MSDKQQ", "5.3.000.474");
                msdk_version.put("MSDKWeChat", "5.3.000.4747");
                msdk_version.put("MSDKWebView", "5.3.000.4760");
                msdk_version.put("TDM", "1.3.000.541");
                properties.put("msdk_version", msdk_version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            properties.put("system", "android");
            // Taken when the protocol is constructed, not when the body is built.
            properties.put("timestamp", System.currentTimeMillis() + "");
            properties.put("install_from", Util.getChannelId(WGASdkPlatform.getApplicationContext()));
            String launchFrom = WGASdkPlatform.getLaunchFrom();
            // A null or empty launch source is reported as "unknow".
            properties.put("launch_from", TextUtils.isEmpty(launchFrom) ? "unknow" : launchFrom);
            properties.put("appBuild", Util.getVersionCode(WGASdkPlatform.getApplicationContext()));
            properties.put("appVersion", Util.getVersionName(WGASdkPlatform.getApplicationContext()));
            properties.put("appPackageName", Util.getPkgName(WGASdkPlatform.getApplicationContext()));
            properties.put("appName", Util.getAppName(WGASdkPlatform.getApplicationContext()));
            WGASdkLoginRet loginRet = WGASdkLogin.getLoginRet();
            // Without a login result, the user fields are sent as empty strings rather than left
            // out.
            if (loginRet != null) {
                properties.put("user_openid", loginRet.openID + "");
                properties.put("user_railid", loginRet.uid + "");
                properties.put("regChannelDis", loginRet.regChannelDis + "");
            } else {
                properties.put("user_openid", "");
                properties.put("user_railid", "");
                properties.put("regChannelDis", "");
            }
            // A login_type passed in by the caller takes priority over the channel of the current
            // login.
            if (!properties.containsKey("login_type")) {
                if (loginRet != null) {
                    properties.put("login_type", loginRet.channel + "");
                } else {
                    properties.put("login_type", "");
                }
            }
            properties.put("custom_channel", WGASdkPlatform.getCustomChannel() + "");
            properties.put("apk_channel", WGASdkPlatform.getApkChannel() + "");
        }

        return properties;
    }

    /**
     * Converts every key and value with + "", so numbers and the nested JSONObject become strings;
     * wegame_sdk_version, for example, becomes "300000000".
     */
    private JSONObject buildMtaJson() {
        JSONObject result = new JSONObject();
        if (properties != null) {
            Iterator<Map.Entry<Object, Object>> it = properties.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();
                try {
                    result.put(entry.getKey() + "", entry.getValue() + "");
                } catch (JSONException e) {
                    continue;
                }
            }
        }
        return result;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public JSONObject getPostBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("report_type", reportType);
        jsonObject.put("report_subject_id", "WeGameOpenSDK");
        jsonObject.put("view_time", 0);
        // mta holds the flattened map as JSON text, a string inside the body rather than a nested
        // object.
        jsonObject.put("mta", buildMtaJson().toString());
        jsonObject.put("mid", mid);
        jsonObject.put("rail_gameid", railGameId);
        jsonObject.put("pos", 0);
        jsonObject.put("from", 0);

        Log.i("ReportDataProtocol", "postbody report_type = " + reportType);
        return jsonObject;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        String urlString =
                DomainUtil.getDomain() + "/api/mobile/lua/proxy/index/mwg_report_svr/sdk_report";
        URL url = new URL(urlString);

        return url;
    }
}
