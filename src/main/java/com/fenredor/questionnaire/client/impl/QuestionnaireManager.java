/*
 * Keeps one questionnaire state for the app and fetches it from the configured service.
 * fetchQuestionnaire encrypts the user info with an MD5-derived key, Base64-encodes it, wraps it
 * in JSON, gzips and posts it, then decrypts and parses the reply into a Questionnaire or null.
 * showQuestionnaire opens the current questionnaire as a full-screen activity or a sized dialog.
 * finishQuestionnaire marks it finished and fetches again, so that request carries the finished
 * id. The questionnaire, role and listener fields are shared by the fetch thread and UI callers;
 * fetch, open and dialog paths lock on the instance.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fenredor.data.client.utils.EncryptUtil;
import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.MD5Util;

import com.fenredor.questionnaire.client.Questionnaire;
import com.fenredor.questionnaire.client.QuestionnaireListener;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.fenredor.questionnaire.client.RoleInfo2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireManager implements QuestionnaireService {
	private static String CHARSET = "UTF-8";
	/**
	 * Singleton; the constructor is private, so every caller reaches the same role, questionnaire
	 * and listener state through this field.
	 */
	public static QuestionnaireService INSTANCE = new QuestionnaireManager();

	private RoleInfo2 role = null;
	/**
	 * Replaced by every fetch: null when the reply is empty or lacks qnId or url; if parsing
	 * throws, the previous value stays and no refresh is reported.
	 */
	private Questionnaire questionnaire = null;
	private QuestionnaireListener listener = null;

	private QuestionnaireManager() {
		super();
		// Starts as RoleInfo2.EMPTY rather than null, so the request's roleInfo entry has a value
		// before any role is set.
		role = RoleInfo2.EMPTY;
	}

	/**
	 * Skipped when there is no activity, no questionnaire, or the questionnaire is finished;
	 * otherwise it launches QuestionnaireActivity and reports the open.
	 */
	private synchronized void openQuestionnaire(Activity activity) {
		if (activity == null || questionnaire == null) {
			return;
		}
		if (questionnaire.isFinished()) {
			return;
		}

		Intent intent = new Intent(activity, QuestionnaireActivity.class);
		activity.startActivity(intent);
		if (listener != null) {
			listener.doQuestionnaireOpened();
		}
	}

	private Questionnaire parseQuestionnaire(String body) throws JSONException {
		// decrypt returns null on failure, and the failure then surfaces from JSON parsing into
		// fetchQuestionnaire's catch.
		body = decrypt(body);
		JSONObject JsonObject = new JSONObject(body);
		Questionnaire questionnaire = new Questionnaire();
		if (JsonObject.has("giftInfo"))
			questionnaire.setGiftInfo(JsonObject.getString("giftInfo"));
		if (JsonObject.has("url"))
			questionnaire.setUrl(JsonObject.getString("url"));
		if (JsonObject.has("qnId"))
			questionnaire.setQnId(JsonObject.getString("qnId"));
		if (JsonObject.has("name"))
			questionnaire.setName(JsonObject.getString("name"));
		if (JsonObject.has("callbackUrl"))
			questionnaire
					.setCallbackUrl(JsonObject.getString("callbackUrl"));

		// A questionnaire without an id or a URL counts as none, so callers see null exactly as
		// for an empty reply.
		if (TextUtils.isEmpty(questionnaire.getQnId())
				|| TextUtils.isEmpty(questionnaire.getUrl()))
			return null;
		return questionnaire;
	}

	private String buildRequestBody() {
		JSONObject userInfo = buildBaseInfo();

		// finishedQnId is sent only after finishQuestionnaire has marked the current questionnaire
		// finished; this is what sets that refetch apart from a plain refresh.
		if (questionnaire != null && questionnaire.isFinished()) {
			JsonBuilder.buildJson(userInfo,"finishedQnId",questionnaire.getQnId());
		}

		// Only the user info is encrypted; the outer object carries appId and cryptType as plain
		// JSON next to the encrypted string.
		String encryptInfo = encrypt(userInfo.toString());

		JSONObject obj = new JSONObject();
		JsonBuilder.buildJson(obj, "userInfo", encryptInfo,
				"appId", QuestionnaireConfig.getUserId(),
				"cryptType", "1");
		return obj.toString();
	}

	private JSONObject buildBaseInfo() {
		return JsonBuilder.buildJson("gameId", QuestionnaireConfig.getUserId(),
				"channel", QuestionnaireConfig.getToken(), "roleInfo", role);
	}

	private String buildBaseInfoString() {
		JSONObject userInfo = buildBaseInfo();
		return userInfo != null ? userInfo.toString() : null;
	}

	private void notifyFreshed() {
		if (listener != null) {
			listener.doQuestionnaireFreshed();
		}
	}

	/**
	 * Key is the lowercased MD5Util.md5 of the config user id joined with a fixed suffix; encrypt
	 * and decrypt both derive it here, so they always agree.
	 */
	private String computeKey() {
		String s = QuestionnaireConfig.getUserId() + "YOUR_SECRET_KEY";
		String key = MD5Util.md5(s).toLowerCase();
		return key;
	}

	@Override
	public void refreshAsync() {
		try {
			// The network post runs on a new named thread so the caller is not blocked; this catch
			// only covers failure to start the thread, since fetchQuestionnaire handles its own
			// errors.
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetchQuestionnaire();
				}
			}, "QUESTIONNAIRE_THREAD").start();
		} catch (Exception e) {
			Log.w(QuestionnaireManager.class.getName(),
					"Exception when freshQuestionnaire()", e);
		}
	}

	public void finishQuestionnaire() {
		// A second call returns early, so the listener and the refetch fire only the first time;
		// the refetch runs on the calling thread.
		if (questionnaire.isFinished()) {
			return;
		}
		questionnaire.setFinished(true);
		if (listener != null) {
			listener.doQuestionnaireFinished();
		}
		fetchQuestionnaire();
	}

	public void fetchQuestionnaire() {
		// The instance lock keeps this fetch from interleaving with another fetch,
		// openQuestionnaire or showDialog, which read the same field.
		synchronized (this) {
			try {
				String requestBody = buildRequestBody();
				Log.i(QuestionnaireManager.class.getName(),
						"freshQuestionnaire request data:" + requestBody);
				String serviceUrl = QuestionnaireConfig.getFreshUrl();
				String respBody= null;
				try {
					// Network failures are only logged and leave respBody null, which clears the
					// questionnaire below; 5000 is passed as HttpUtil's timeout argument.
					respBody = HttpUtil.httpPost(gzip(requestBody.getBytes()), serviceUrl, 5000);
				} catch (Throwable e) {
					Log.e(QuestionnaireManager.class.getName(), "error", e);
				}

				if (!TextUtils.isEmpty(respBody))
					this.questionnaire = parseQuestionnaire(respBody);
				else {
					this.questionnaire = null;
				}

				if (this.questionnaire != null) {
					Log.i(QuestionnaireManager.class.getName(),
							"freshQuestionnaire response data:"
									+ this.questionnaire.describe());
				}
				// Called whether or not a questionnaire was found, so a null result is reported as
				// a refresh too.
				notifyFreshed();
			} catch (Throwable e) {
				Log.w(QuestionnaireManager.class.getName(),
						"Exception when freshQuestionnaire()", e);
			}
		}
	}

	// HttpUtil.httpPost says Content-Encoding: gzip
	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources writes the gzip trailer before the bytes are
		// read out.
		try (GZIPOutputStream out = new GZIPOutputStream(body)) {
			out.write(data);
		}
		return body.toByteArray();
	}

	@Override
	public RoleInfo2 getRole() {
		return role;
	}

	private String encrypt(String userInfo) {
		String key = computeKey();
		byte[] encryptMsg;
		try {
			encryptMsg = EncryptUtil.encrypt(userInfo.getBytes(CHARSET),key);
		} catch (Exception e) {
			Log.w(QuestionnaireManager.class.getName(),
					"Exception when encode()", e);
			// On failure it logs and returns null, so the request carries a null userInfo.
			return null;
		}
		// The same flags value is used in decrypt, so the text round-trips.
		return Base64.encodeToString(encryptMsg, 10);
	}

	private String decrypt(String userInfo) {
		try {
			String key = computeKey();
			byte[] encodeMsg = Base64.decode(userInfo, 10);
			byte[] srcMsg = EncryptUtil.decrypt(encodeMsg, key);
			return new String(srcMsg, CHARSET);
		} catch (Exception e) {
			Log.w(QuestionnaireManager.class.getName(),
					"Exception when encode()", e);
			return null;
		}

	}

	private synchronized void showDialog(Activity activity, int widthPercent,
			int heightPercent) {
		if (activity == null) {
			return;
		}
		Dialog dialog = null;
		try {
			if (questionnaire == null) {
				return;
			}
			if (questionnaire.isFinished()) {
				return;
			}
			// This throw is inside the try, so oversize percents are only logged and no dialog
			// appears.
			if (widthPercent > 100 || heightPercent > 100) {
				throw new RuntimeException("widthPercent or heightPercent larger than 100.");
			}
			dialog = new QuestionnaireDialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();

			// 设置宽高
			WindowManager.LayoutParams layoutParams = createLayoutParams(dialog, activity, widthPercent, heightPercent);
			dialog.getWindow().setAttributes(layoutParams);

			if (listener != null) {
				listener.doQuestionnaireOpened();
			}

		} catch (Throwable e) {
			Log.e(QuestionnaireManager.class.getName(),
					"Exception when showQuestionnaireDialog()", e);
			// A dialog that was already shown is dismissed, so no half-configured window remains
			// after a failure.
			if(dialog!=null)
				dialog.dismiss();
		}
	}

	@Override
	public void setListener(QuestionnaireListener listener) {
		this.listener = listener;
	}

	@Override
	public Questionnaire getQuestionnaire() {
		return questionnaire;
	}

	public String buildUrl() {
		Questionnaire q = getQuestionnaire();
		if (q == null) {
			return null;
		}
		String url = q.getUrl();
		if (url == null) {
			return null;
		}
		// Drops an existing ext parameter before adding a fresh one, e.g. h/q?ext=OLD becomes
		// h/q?ext= plus the new encrypted base info; a match at index 0 is left in place.
		int s = url.indexOf("?ext");
		if (s > 0) {
			url = url.substring(0, s);
		}

		return url + "?ext=" + encrypt(buildBaseInfoString());
	}

	@Override
	public void showQuestionnaire(Activity activity, int widthPercent,
			int heightPercent) {
		// Only exactly 100 by 100 uses the activity; every other pair, including values above 100,
		// goes to showDialog, which rejects the oversize ones.
		if (widthPercent == 100 && heightPercent == 100) {
			openQuestionnaire(activity);
		} else {
			showDialog(activity, widthPercent, heightPercent);
		}
	}

	/**
	 * 创建窗体大小。
	 */
	private WindowManager.LayoutParams createLayoutParams(Dialog dialog, Context context, int widthPercent, int heightPercent) {

		// Integer percent of the screen in pixels, e.g. 1080 wide at 80 gives 1080 * 80 / 100 =
		// 864.
		int width = context.getResources().getDisplayMetrics().widthPixels * widthPercent / 100;
		int height = context.getResources().getDisplayMetrics().heightPixels * heightPercent / 100;
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = width;
		layoutParams.height = height;

		return layoutParams;

	}

	@Override
	public String getVersion() {
		return "1.0.2";
	}

}
