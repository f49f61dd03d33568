/*
 * Static helpers that build request signatures and find the device's IPv4 address; nothing here
 * keeps state. Sign follows the same Base64 MD5 scheme as HttpProxy, while authTokenSign and
 * reportSign return hex MD5 strings.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.util.Base64;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.AndroidUtil;

import org.apache.commons.codec.digest.DigestUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class HttpResponse {

	private static final String JSON_REQUEST_TYPE = "application/x-www-form-urlencoded";

	public static final String TAG = HttpResponse.class.getSimpleName();

	/**
	 * Callback pair for requests whose result is raw bytes; onFailure receives an integer error
	 * code.
	 */
	public abstract static class RequestStreamListener {
		public abstract void onSuccess(byte[] content);

		public abstract void onFailure(int errCode);
	}

	public static String Sign(String postfix, String requestParams, String appKey) {
		String encrypt = requestParams + ":" + postfix + ":" + appKey;
		return Base64.encodeToString(DigestUtils.md5(encrypt), Base64.DEFAULT)
				.replace("\n", "").replace("\r", "");
	}

	/**
	 * The three parts are concatenated with no separator before hashing, so "ab"+"c" and "a"+"bc"
	 * give the same sign; the result is 32 lowercase hex characters.
	 */
	public static String authTokenSign(String signKey, String deviceId, String cookie) {
		String result = DigestUtils.md5Hex(signKey + deviceId + cookie);
		result = result.replace("\n", "").replace("\r", "");
		return result;
	}

	private static String getPostfix(String url) {
		KLog.info(TAG, "getPostfix", "url :" + url);
		String postfix = url.substring(url.lastIndexOf("/") + 1, url.length());
		if(postfix.indexOf("?") > -1) {
			postfix = postfix.substring(0,postfix.indexOf("?"));
		}
		return postfix;
	}

	/**
	 * Unlike the HttpProxy version, this signs with the URL exactly as passed rather than its last
	 * segment, adds no platform field, and logs the full query.
	 */
	private static KSRequestParams getCompletionParams(Context context, String url, KSRequestParams params) {
		params.add("appId", KingSoftConfig.getAppId(context));
		params.add("version", KingSoftConfig.SDK_VERSION);
		String deviceId = AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context);
		params.add("deviceId", deviceId);
		params.add("sign", Sign(url, params.toString(), KingSoftConfig.getAppKey(context)));
		KLog.info(HttpResponse.class.getSimpleName(),"getParams", url + "?" + params.toString());
		return params;
	}


	/**
	 * Hex MD5 of "token:timestamp", e.g. token "t" and timestamp "1" hash the string "t:1".
	 */
	public static String reportSign(String token, String timestamp){
		return DigestUtils.md5Hex(token + ":" + timestamp);
	}

	public static String getLocalIpAddress() {
		String hostIP = null;
		try {
			// Only interfaces named eth0 or wlan0 are read, and each IPv4 address found overwrites
			// the previous one, so the last in enumeration order wins; null is returned when none
			// exists or a SocketException is thrown.
			List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni: nilist)
			{
				if(ni.getDisplayName().equals("eth0")) { //网路接口名称(有线)
					List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
					for (InetAddress address: ialist){
						if (address instanceof Inet4Address)
						{
							hostIP = address.getHostAddress();
						}
					}


				}
				else if(ni.getDisplayName().equals("wlan0"))  //网路接口名称(无线)
				{
					List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
					for (InetAddress address: ialist){
						if (address instanceof Inet4Address)
						{
							hostIP = address.getHostAddress();
						}
					}


				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return hostIP;
	}
}
