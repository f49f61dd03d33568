/*
 * Packs an SDK result into the JSON string handed to a WGASdkNotifyCallBack, choosing how to pack
 * it by the method-name string. For base and login results it maps methodNameID and retCode to a
 * login event and result code through getWeSDKEvent and getWeSDKResultCode. It wraps them in
 * WGASdkUnityRet or WGASdkLoginUnityRet and stores that object's JSON text as contentStr.
 * Privilege arrays become a JSON array string, and instruction results become their own JSON text.
 * The callback gets errCode, errMsg, reserve and an outer object holding weSDKMethod and
 * contentStr.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.auth.api.WGASdkLoginRet;
import com.tencent.wegame.opensdk.auth.api.WGASdkRet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkNotifyHelp {
	private static final String TAG = "WGASdkNotifyHelp";
	/**
	 * These names are matched with equals to pick a branch and are echoed as weSDKMethod in the
	 * payload; a name matching none of them produces no callback.
	 */
	public static String OnBaseRetNotify_Method = "OnBaseRetNotify";
	public static String OnLoginRetNotify_Method = "OnLoginRetNotify";
	public static String OnPrivilege_Method = "OnPrivilegeNotify";
	public static String OnInstruction_Method = "OnInstructionNotify";
	
	/**
	 * callPara must fit the method name: a WGASdkRet for base results, a WGASdkLoginRet for login
	 * results, a String[] for privileges and a WGASdkInstructionRet for instructions; reserve is
	 * passed through unchanged as the callback's third argument.
	 */
	public static void invokeNotifyCallback(WGASdkNotifyCallBack callback, String weSDKMethodName, Object callPara, int errCode, String errMsg, int reserve) { 
		// A null message becomes an empty string, so the callback gets "" rather than null.
		if (errMsg == null) {
			errMsg = "";
		}
		Log.i(TAG, "invokeNotifyCallback methodName = " + weSDKMethodName);
		// With no callback nothing is built or delivered; only the log line above runs.
		if (callback != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.putOpt("weSDKMethod", weSDKMethodName);
			} catch (JSONException exception) {
				exception.printStackTrace();
			}
			if (WGASdkNotifyHelp.OnBaseRetNotify_Method.equals(weSDKMethodName)) {
				// A null result returns early, so the callback is not invoked at all.
				if (callPara == null) {
					Log.e(TAG, "OnBaseRetNotify_Method ret == null");
					return;
				}
				WGASdkRet wegameRet = (WGASdkRet)callPara;
				// For example methodNameID 112 with retCode 35701 gives WeSDKLoginEvent_Authorize
				// and WeSDKLoginResultCode_Success.
				WeSDKLoginEvent weSDKEvent = WGASdkNotifyHelp.getWeSDKEvent(wegameRet.methodNameID, wegameRet.retCode);
				WeSDKLoginResultCode weSDKResultCode = WGASdkNotifyHelp.getWeSDKResultCode(wegameRet.methodNameID, wegameRet.retCode);
				
				WGASdkUnityRet weSDKRet = null;
				// Both mappers return null for exactly the same inputs, so a null event also means
				// a null result code; the no-arg object then serializes NON values (-1 and -2),
				// and nothing is copied from wegameRet.
				if (weSDKEvent==null) {//没有对应的事件，就当做旧的，以便做兼容
					weSDKRet = new WGASdkUnityRet();
				}
				else {//有对应的新事件
					weSDKRet = new WGASdkUnityRet(weSDKEvent, weSDKResultCode, wegameRet);
				}
				
				try {
					// contentStr holds the nested object's JSON as a string, so it is escaped
					// inside the outer JSON and a reader must parse it a second time.
					jsonObject.putOpt("contentStr", weSDKRet.toString());
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
				Log.i(TAG, "OnBaseRetNotify_Method " + callback + ".callback errCode = " + errCode + " errMsg = " + errMsg + " serverCode = " + reserve + " jsonObject = " + jsonObject);
				callback.callback(errCode, "" + errMsg, reserve, jsonObject.toString());
			} else if (WGASdkNotifyHelp.OnLoginRetNotify_Method.equals(weSDKMethodName)) {
				if (callPara == null) {
					Log.e(TAG, "OnLoginRetNotify_Method ret == null");
					return;
				}
				WGASdkLoginRet wegameRet = (WGASdkLoginRet)callPara;
				WeSDKLoginEvent weSDKEvent = WGASdkNotifyHelp.getWeSDKEvent(wegameRet.methodNameID, wegameRet.retCode);
				WeSDKLoginResultCode weSDKResultCode = WGASdkNotifyHelp.getWeSDKResultCode(wegameRet.methodNameID, wegameRet.retCode);
				
				WGASdkLoginUnityRet weSDKRet = null;
				// Same fallback as the base branch, so in this case wgRail_id and wgRail_game_id
				// serialize as empty strings.
				if (weSDKEvent==null) {//没有对应的事件，就当做旧的，以便做兼容
					weSDKRet = new WGASdkLoginUnityRet();
				}
				else {//有对应的新事件
					weSDKRet = new WGASdkLoginUnityRet(weSDKEvent, weSDKResultCode, wegameRet);
				}
				
				try {
					jsonObject.putOpt("contentStr", weSDKRet.toString());
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
				Log.i(TAG, "OnLoginRetNotify_Method " + callback + ".callback errCode = " + errCode + " errMsg = " + errMsg + " serverCode = " + reserve + " jsonObject = " + jsonObject);
				callback.callback(errCode, "" + errMsg, reserve, jsonObject.toString());
			} 
			else if (WGASdkNotifyHelp.OnPrivilege_Method.equals(weSDKMethodName)) {
				try {
					// A null privilege array still yields contentStr "[]", and the callback still
					// runs.
					JSONArray jsonArray = new JSONArray();
					if (callPara != null) {
						String[] privilegeArray = (String[])callPara;
						for (String pr : privilegeArray) {
							jsonArray.put(pr);
						}
					}
					jsonObject.putOpt("contentStr", jsonArray.toString());
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
				Log.i(TAG, "OnPrivilege_Method " + callback + ".callback errCode = " + errCode
						+ " errMsg = " + errMsg
						+ " serverCode = " + reserve
						+ " jsonObject = " + jsonObject);
				callback.callback(errCode, errMsg, reserve, jsonObject.toString());
			}
			else if (WGASdkNotifyHelp.OnInstruction_Method.equals(weSDKMethodName)) {
				try {
					// A callPara of any other type, including null, leaves contentStr out, but the
					// callback is still invoked with weSDKMethod alone.
					if (callPara instanceof WGASdkInstructionRet) {
						jsonObject.putOpt("contentStr", callPara.toString());
					}
				} catch (JSONException exception) {
					exception.printStackTrace();
				}
				Log.i(TAG, "OnInstruction_Method " + callback + ".callback errCode = " + errCode
						+ " errMsg = " + errMsg
						+ " serverCode = " + reserve
						+ " jsonObject = " + jsonObject);
				callback.callback(errCode, errMsg, reserve, jsonObject.toString());
			}
		}
	} 
	/**获取平台返回事件码<br>
	 * @param methodNameID 接口ID
	 * @param retCode 返回码
	 * @return 事件码
	 */
	private static WeSDKLoginEvent getWeSDKEvent(int methodNameID, int retCode) {
		// methodNameID is tested first, and the retCode 35700 test runs only when no branch has
		// returned; for example (119, 1014) gives WeSDKLoginEvent_TokenRefresh, while (112, 35700)
		// gives WeSDKLoginEvent_Login because the 112 branch always returns.
		if (methodNameID == 112) { // 登录
			if (retCode == 35701) { // 需要授权
				return WeSDKLoginEvent.WeSDKLoginEvent_Authorize;
			} else {
				return WeSDKLoginEvent.WeSDKLoginEvent_Login;
			}
		} else if (methodNameID == 111) { // 自动登录
			return WeSDKLoginEvent.WeSDKLoginEvent_AutoLogin;
		} else if (methodNameID == 117) { // 登出
			return WeSDKLoginEvent.WeSDKLoginEvent_Logout;
		} else if (methodNameID == 119) {
			if (retCode == 1013) { // 切换账号
				return WeSDKLoginEvent.WeSDKLoginEvent_SwitchAuthor;
			} else if (retCode == 1012) { // 登录票据刷新
				return WeSDKLoginEvent.WeSDKLoginEvent_TokenRefresh;
			} else if (retCode == 1014) {
				return WeSDKLoginEvent.WeSDKLoginEvent_TokenRefresh;
			}
		}

		// Reached only for a methodNameID other than 112, 111 and 117, or for 119 with a retCode
		// other than 1012, 1013 and 1014: (119, 35700) gives WeSDKLoginEvent_LoginInvalid and
		// (119, 0) gives null.
		if (retCode == 35700) { // 本地登录态失效
			return WeSDKLoginEvent.WeSDKLoginEvent_LoginInvalid;
		}
		return null;
	}
	
	/**获取平台返回码<br>
	 * @param methodNameID 接口ID
	 * @param retCode 返回码
	 * @return 返回码
	 */
	private static WeSDKLoginResultCode getWeSDKResultCode(int methodNameID, int retCode) {
		// Branches the same way as getWeSDKEvent, so it returns null for exactly the inputs where
		// that method does; for 112, 111 and 117, retCode 0 is success, 1012 needs handling and
		// other codes fail, except that 112 also treats 35701 as success and 2 as cancel.
		if (methodNameID == 112) { // 登录
			if (retCode == 0) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
			} else if (retCode == 35701) { // 需要授权
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
			} else if (retCode == 2) { // 取消
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Cancel;
			} else if(retCode == 1012) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_NeedHandle;
			} else {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Fail;
			}
		} else if (methodNameID == 111) { // 自动登录
			if (retCode == 0) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
			} else if(retCode == 1012) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_NeedHandle;
			} else {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Fail;
			}
		} else if (methodNameID == 117) { // 登出
			if (retCode == 0) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
			} else if(retCode == 1012) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_NeedHandle;
			} else {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Fail;
			}
		} else if (methodNameID == 119) {
			// Under 119, codes 1012 and 1013 need handling and 1014 is success; any other retCode
			// falls through to the 35700 test below.
			if (retCode == 1013) { // 切换账号
				return WeSDKLoginResultCode.WeSDKLoginResultCode_NeedHandle;
			}
			else if(retCode == 1012) { // 登录票据刷新
				return WeSDKLoginResultCode.WeSDKLoginResultCode_NeedHandle;
			}
			else if(retCode == 1014) {
				return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
			}
		}
		
		if (retCode == 35700) { // 本地登录态失效
			return WeSDKLoginResultCode.WeSDKLoginResultCode_Success;
		}
		
		return null;
	}
}
