/*
 * Builds and posts statistics events for the SDK. Every logstatDataReport overload funnels into
 * the five-argument one, which takes a map from newReportMap holding device, app, account, network
 * and timestamp fields, adds the event's own action, value, trade number and cost, and posts it
 * through HttpProxy. Failures are only logged, so reporting never throws to callers.
 */
package com.obdetix.sdk.report;

import android.content.Context;
import android.util.Log;

import com.obdetix.sdk.api.http.HttpProxy;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.APNUtil;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.PhoneUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

public class HttpReport {

	public static final String ACTION = "action";
	public static final String VAL = "val";
	public static final String G_APPID = "g_appid";
	public static final String G_VER = "g_ver";
	public static final String SDK_VER = "sdk_ver";
	public static final String D_OS = "d_os";
	public static final String D_OS_VER = "d_os_ver";
	public static final String D_NET_MOD = "d_net_mod";
	public static final String D_NET_OPERATOR = "d_net_operator";

	public static final String D_UUID = "d_uuid";
	public static final String PASSPORT_ID = "passport_id";
	public static final String A_TIME = "a_time";
	public static final String TRADE_NO = "trade_no";
	public static final String COST_TIME = "cost_time";

	private static final String REPORT_URL = "http://stats.example:6015/i/kspsdk";

	private static final String TAG = "HttpReport";

	/**
	 * Shared by all reports and never cleared: device and app fields are written into it on each
	 * call and then copied, so a field skipped on a later call keeps its earlier value.
	 */
	private static HashMap<String, String> baseInfo = new HashMap<String, String>();

	public static void logstatDataReport(Context context, String action) {

		logstatDataReport(context, action, null, null, 0);
	}

	public static HashMap<String, String> newReportMap(Context context) {
		// This is the same map as baseInfo, not a copy, so every put below changes the shared
		// state.
		HashMap<String, String> baseInfo2 = baseInfo;
		try {
			baseInfo2.put(D_UUID, PhoneUtil.getIMEI(context));
			baseInfo2.put(D_OS, "Android");
			baseInfo2.put(D_OS_VER, android.os.Build.VERSION.RELEASE);

			// The operator is stored only when known; an "UNKNOWN" result leaves any operator
			// saved by an earlier report in place.
			if (!"UNKNOWN".equals(PhoneUtil.getOperator(context))) {
				baseInfo2.put(D_NET_OPERATOR, PhoneUtil.getOperator(context));
			}

			baseInfo2.put(G_APPID, KingSoftConfig.getAppId(context));
			baseInfo2.put(G_VER, AndroidUtil.getVerName(context));
			baseInfo2.put(SDK_VER, KingSoftConfig.SDK_VERSION);

		} catch (Exception e) {
			// If any lookup throws, the remaining fields for this call are skipped and whatever
			// baseInfo already holds is still sent.
			Log.e(TAG, e.toString(), e);
		}

		// Copying into a new map keeps per-event fields such as action and passport_id out of the
		// shared baseInfo.
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(baseInfo);

		// Account type 3 reports the trial id with a label instead of a passport; a passport login
		// reports the passport saved on success; any other account sends no passport_id.
		if (KingSoftAccountData.getInstance().getAccountType() == 3) {
			params.put(PASSPORT_ID, "试玩账号："
					+ KingSoftAccountData.getInstance().getExpId());
		} else if (KingSoftAccount.getInstance(context).isPassportLogin()) {

			String onSuccessAccount = SdkPreference
					.getOnSuccessPassport(context);
			params.put(PASSPORT_ID, onSuccessAccount);

		}

		params.put(D_NET_MOD, APNUtil.getApnName(context));
		params.put(A_TIME, String.valueOf(System.currentTimeMillis()));
		return params;
	}

	public static void logstatDataReport(Context context, String action,
			String val) {
		logstatDataReport(context, action, val, null, 0);
	}

	public static void logstatDataReport(Context context, String action,
			String val, long cost_time) {
		logstatDataReport(context, action, val, null, cost_time);
	}

	public static void logstatDataReport(Context context, String action,
			String val, String trade_no) {
		logstatDataReport(context, action, val, trade_no, 0);
	}

	/**
	 * Optional fields are added only when present: a null val or trade_no is omitted, and
	 * cost_time is sent only when positive, so zero or negative elapsed times drop it. For example
	 * ("pay/closePay", null, "A1", 1500) sends action, trade_no "A1" and cost_time "1500"
	 * alongside the base fields.
	 */
	public static void logstatDataReport(Context context, String action,
			String val, String trade_no, long cost_time) {
		try {
			HashMap<String, String> params = newReportMap(context);
			params.put(HttpReport.ACTION, action);
			if (val != null) {
				params.put(HttpReport.VAL, val);
			}
			if (trade_no != null) {
				params.put(HttpReport.TRADE_NO, trade_no);
			}
			if (cost_time > 0) {
				params.put(HttpReport.COST_TIME, String.valueOf(cost_time));
			}

			HttpProxy.getInstance().post(REPORT_URL, params);
		} catch (Exception e) {
			Log.e("HttpReport", "logstatDataReport exception : "
					+ e.getMessage());
		}
	}
}
