/*
 * Handles a game login reply. It runs the config and user parse with the constructor context. On
 * return code 1 it records the passport id as the successful passport in SdkPreference and in
 * KingSoftAccountData, as given and without setting token or uid there.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏登录接口成功之后返回的结果
 */
public class LoginResult extends ConfigResult {
	private Context context;

	public LoginResult(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void fromJSON(String result) {
		super.fromJSON(context, result);
		if (getReturnCode() != 1) {
			return;
		}
		try {
			// A JSONException from this re-parse skips both stores below.
			new JSONObject(result);
			SdkPreference.setOnSuccessPassport(context, getPassportId());
			KingSoftAccountData.getInstance().setPassportId(getPassportId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toJSON() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("code", getReturnCode());
			obj.put("passportId", getPassportId());
			obj.put("token", getToken());
			obj.put("uid", getUid());

			obj.put("hasBindedPhone", isHasBindedPhone());
			obj.put("hasBindedEmail", isHasBindedEmail());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
