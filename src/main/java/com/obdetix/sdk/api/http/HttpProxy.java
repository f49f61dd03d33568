/*
 * Hands GET and POST calls to one OkHttp-backed Http on a thread from ExcutorThreadPool, and
 * builds the parameter strings those calls carry. getCompletionParams adds app, version, device
 * and platform fields to a KSRequestParams and signs them with Sign over the URL's last path
 * segment; getUrlWithQueryString then joins the params onto the URL. Every caller shares the
 * single instance from getInstance and its okHttp field.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.util.Base64;

import com.obdetix.sdk.config.ExcutorThreadPool;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.DeviceUtils;

import org.apache.commons.codec.digest.DigestUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class HttpProxy  implements Http {

	private static final String TAG = HttpProxy.class.getSimpleName();

	private static HttpProxy httpProxy;
	/**
	 * Fetched again from ExcutorThreadPool.getIntance on every get or post, so it holds whatever
	 * pool the last call saw.
	 */
	private ExcutorThreadPool excutorThreadPool;
	private Http okHttp;

	private HttpProxy() {
		okHttp = new OkHttp();
	}

	/**
	 * Joins params, path segment and app key with colons, e.g. "a=1:login:KEY", then
	 * Base64-encodes the MD5 digest; Base64.DEFAULT wraps lines, so CR and LF are stripped to
	 * leave one 24-character token.
	 */
	private String Sign(String postfix, String requestParams, String appKey) {
		String encrypt = requestParams + ":" + postfix + ":" + appKey;
		return Base64.encodeToString(DigestUtils.md5(encrypt), Base64.DEFAULT)
				.replace("\n", "").replace("\r", "");
	}

	public static HttpProxy getInstance() {
		// The outer check skips the lock once the instance exists; the inner check under the class
		// lock stops two threads that both saw null from building two instances.
		if (httpProxy == null) {
			synchronized (HttpProxy.class) {
				if (httpProxy == null) {
					httpProxy = new HttpProxy();
				}
			}
		}
		return httpProxy;
	}

	private static String getPostfix(String url) {
		String postfix = url.substring(url.lastIndexOf("/") + 1, url.length());
		if(postfix.indexOf("?") > -1) {
			postfix = postfix.substring(0,postfix.indexOf("?"));
		}

		return postfix;
	}

	@Override
	public void get(final String url, final RequestListener listener) {
		excutorThreadPool = ExcutorThreadPool.getIntance();
		excutorThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				okHttp.get(url, listener);
			}
		});
	}

	@Override
	public void get(final String url, final WxQrRequestListener listener) {
		excutorThreadPool = ExcutorThreadPool.getIntance();
		excutorThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				okHttp.get(url, listener);
			}
		});
	}



	/**
	 * 获取get请求携带的参数
	 */
	public String getUrlWithQueryString(String url, KSRequestParams params) {
		if (url == null)
			return null;

		if (params != null) {
			String paramString = params.getParamString().trim();
			// Skips empty params and a bare "?"; otherwise joins with "&" if a query already
			// exists, e.g. "h/a?x=1" plus "y=2" gives "h/a?x=1&y=2".
			if (!paramString.equals("") && !paramString.equals("?")) {
				url += url.contains("?") ? "&" : "?";
				url += paramString;
			}
		}
		return url;
	}

	/**
	 * 获取拼接的参数
	 */
	public KSRequestParams getCompletionParams(Context context, String url, KSRequestParams params) {
		// Mutates and returns the caller's params; the sign covers params.toString() after the
		// four fields are added and is added last, so fields added after this call are not signed.
		String postfix = getPostfix(url);
		params.add("appId", KingSoftConfig.getAppId(context));
		params.add("version", KingSoftConfig.SDK_VERSION);
		String deviceId = AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context);
		params.add("deviceId", deviceId);
		String platform = DeviceUtils.isEmulator(context) ? "EMULATOR" : "ANDROID";
		params.add("platform", platform );
		String sign = Sign(postfix, params.toString(), KingSoftConfig.getAppKey(context));
		params.add("sign", sign);
		return params;
	}

	@Override
	public void post(final String url,final HashMap<String,String> paramsMap) {
		excutorThreadPool = ExcutorThreadPool.getIntance();
		excutorThreadPool.runThread(new Runnable() {
			@Override
			public void run() {
				okHttp.post(url,paramsMap);
			}
		});
	}

	/**
	 * Mutates the caller's map; the four values added here are URL-encoded when stored and again
	 * when joined, and keys follow HashMap iteration order.
	 */
	public String getHashParams(Context context, HashMap<String,String> paramsMap) {
		StringBuilder builder = new StringBuilder();
		try {
			paramsMap.put("timestamp", URLEncoder.encode(System.currentTimeMillis() + "","utf-8"));
			paramsMap.put("appId", URLEncoder.encode(KingSoftConfig.getAppId(context),"utf-8"));
			paramsMap.put("version", URLEncoder.encode(KingSoftConfig.SDK_VERSION,"utf-8"));
			String deviceId = AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context);
			paramsMap.put("deviceId", URLEncoder.encode(deviceId,"utf-8"));
			int index = 0;
			for(String key : paramsMap.keySet()) {
				if(index > 0) {
					builder.append("&");
				}
				builder.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
				index++;
			}
		} catch (Exception e){
		}

		// Any exception, such as a null map value, ends the loop silently and returns the partial
		// string, possibly empty.
		return builder.toString();
	}
}
