/*
 * Handles a registration reply by running the config and user parse. On return code 1 it saves the
 * passport through setSuccessPassport and stores the passport id and auth token in SdkPreference;
 * any other code stores an empty successful passport.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResult extends ConfigResult {
	private Context mContext;

	public RegisterResult(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void fromJSON(String result) {
		super.fromJSON(mContext, result);
		if (getReturnCode() == 1) {
			// 保存通行证帐号信息
			KingSoftAccountData.getInstance().setSuccessPassport(this.mContext, getPassportId(), getToken(), getUid());
			// The passport id is stored here as returned, while setSuccessPassport keeps a
			// lowercased copy.
			SdkPreference.setOnSuccessPassport(mContext, getPassportId());
			SdkPreference.setAuthToken(mContext, getToken());
		} else {
			SdkPreference.setOnSuccessPassport(mContext, "");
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

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
