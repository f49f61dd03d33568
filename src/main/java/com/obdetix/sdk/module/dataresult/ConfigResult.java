/*
 * Extends the user result parse by handling the config object of a successful reply: it is saved
 * with SdkPreference.setSystemConfig and passed to KingSoftConfig.setConfig as a JSON string.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置信息
 */
public class ConfigResult extends UserResult {
	private Context context;

	public ConfigResult(Context context) {
		super(context);
		this.context = context;
	}

	private JSONObject config = null;

	@Override
	public void fromJSON(Context context, String result) {
		super.fromJSON(context, result);
		// Only return code 1 continues; any other code stores nothing.
		if (getReturnCode() != 1) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);

			config = json.optJSONObject("config");
			if (config != null) {
				SdkPreference.setSystemConfig(this.context, config.toString());
			} else {
				// Without a config key, setSystemConfig is skipped and KingSoftConfig receives {}.
				config = new JSONObject();
			}
			KingSoftConfig.setConfig(context, config.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
