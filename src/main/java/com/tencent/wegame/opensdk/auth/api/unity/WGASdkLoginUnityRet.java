/*
 * Login result for Unity that extends WGASdkLoginRet with an event, a result code and two legacy
 * fields mirroring uid and rail_game_id. jsonBody adds these to the superclass JSON, writing NON
 * values and empty strings where they are null. toString returns that JSON text.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

import com.tencent.wegame.opensdk.auth.api.WGASdkLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkLoginUnityRet extends WGASdkLoginRet {
	WeSDKLoginEvent eventCode;
	WeSDKLoginResultCode resultCode;
	
	// 兼容旧的登录接口
	String wgRail_id;	// rail id
	String wgRail_game_id;	// game id

	public WGASdkLoginUnityRet() {
	}
	
	public WGASdkLoginUnityRet(WeSDKLoginEvent event,WeSDKLoginResultCode result,WGASdkLoginRet ret) {
		eventCode = event;
		resultCode = result;

		if (ret != null) {
			this.copy(ret);
		}
		
		// 兼容旧的登录接口
		wgRail_id = this.uid;	// rail id
		wgRail_game_id = this.rail_game_id;	// game id
	}

	@Override
	public JSONObject jsonBody() {
		JSONObject jsonObject = super.jsonBody();
		try {
			// A null code is written as its NON value, -1 for the event and -2 for the result.
			jsonObject.putOpt("eventCode", eventCode==null? WeSDKLoginEvent.NON.value : eventCode.value);
			jsonObject.putOpt("resultCode", resultCode==null? WeSDKLoginResultCode.NON.value : resultCode.value);
			// 兼容旧的登录接口
			jsonObject.putOpt("wgRail_id", wgRail_id==null? "" : wgRail_id);
			jsonObject.putOpt("wgRail_game_id", wgRail_game_id==null? "" : wgRail_game_id);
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
