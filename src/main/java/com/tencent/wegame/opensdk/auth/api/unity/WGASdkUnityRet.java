/*
 * Extends WGASdkRet with a login event and result code, copying from an existing ret through copy
 * when one is given. jsonBody adds both codes to the superclass JSON, and toString returns that
 * JSON text.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

import com.tencent.wegame.opensdk.auth.api.WGASdkRet;

import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkUnityRet extends WGASdkRet {
	WeSDKLoginEvent eventCode;
	WeSDKLoginResultCode resultCode;

	public WGASdkUnityRet() {
	}
	
	public WGASdkUnityRet(WeSDKLoginEvent event,WeSDKLoginResultCode result,WGASdkRet ret) {
		eventCode = event;
		resultCode = result;

		if (ret != null) {
			this.copy(ret);
		}
	}

	@Override
	public JSONObject jsonBody() {
		JSONObject jsonObject = super.jsonBody();
		try {
			// A null code, as the no-arg constructor leaves it, is written as its NON value: -1
			// for the event, -2 for the result.
			jsonObject.putOpt("eventCode", eventCode==null? WeSDKLoginEvent.NON.value : eventCode.value);
			jsonObject.putOpt("resultCode", resultCode==null? WeSDKLoginResultCode.NON.value : resultCode.value);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		String jsonStr = jsonBody().toString();
		return jsonStr;
	}
	
}
