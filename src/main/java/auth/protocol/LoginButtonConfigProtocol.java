/*
 * Describes a POST that asks the login_button_config endpoint for configuration. The app is
 * identified by its package name, version and app id, plus three channel values passed to the
 * constructor.
 */
package auth.protocol;

import com.tencent.wegame.opensdk.protocol.BaseProtocol;
import com.tencent.wegame.opensdk.protocol.DomainUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginButtonConfigProtocol extends BaseProtocol {
	private String packageName;
	private String version;
	private String appId;
	private String installChannel;
	private String selfDefineChannel;
	private String apkChannel;

	public LoginButtonConfigProtocol(String packageName, String version, String appId, String installChannel, String selfDefineChannel, String apkChannel){
		this.packageName = packageName;
		this.version = version;
		this.appId = appId;
		this.installChannel = installChannel;
		this.selfDefineChannel = selfDefineChannel;
		this.apkChannel = apkChannel;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public JSONObject getPostBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("package_name", packageName + "");
		jsonObject.put("version", version + "");
		jsonObject.put("app_id", appId + "");
		jsonObject.put("install_channel", installChannel + "");
		// Only this field is put unconverted, so a null value drops the key instead of sending
		// "null".
		jsonObject.put("self_define_channel", selfDefineChannel);
		// plat is the number 0, not a string.
		jsonObject.put("plat", 0);
		jsonObject.put("apk_channel", apkChannel + "");
  		return jsonObject;
	}

	@Override
	public URL getURL() throws MalformedURLException {
		String urlString = DomainUtil.getDomain() + "/web/oauth2.0/login_button_config";
		URL url = new URL(urlString);

		return url;
	}
}
