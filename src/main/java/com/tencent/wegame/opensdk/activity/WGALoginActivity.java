/*
 * Shows a login chooser and starts one of three login paths. The launching intent supplies
 * permissions, state and code challenge values as extras, and the btn handler puts them into a
 * SendAuthReq sent through PridaLin after checking that the companion package is installed and
 * supports API 1001. The qq_login and wx_login handlers call WGASdkLogin.login with a channel
 * name. Whether btn shows when the companion package is absent comes from a cached flag that
 * LoginButtonConfigProtocol refreshes. Cancelling notifies the static observer set by
 * setTempsObserver and sends a report, and onDestroy clears that observer.
 */
package com.tencent.wegame.opensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import pridalin.SendAuthReq;
import pridalin.PridaLin;
import pridalin.PridaLinFactory;
import auth.protocol.LoginButtonConfigProtocol;
import auth.protocol.ReportDataProtocol;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.MainLooper;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.auth.R;
import com.tencent.wegame.opensdk.auth.api.InnerLoginObserver;
import com.tencent.wegame.opensdk.auth.api.WGASdkLogin;
import com.tencent.wegame.opensdk.auth.api.WGASdkLoginRet;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.protocol.ProtocolCallback;
import com.tencent.wegame.opensdk.storage.DataStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import org.json.JSONObject;

public class WGALoginActivity extends Activity {
	
	/**
	 * Intent extra keys read in onCreate; a launcher that omits one leaves the matching field
	 * null, since getStringExtra replaces the empty default.
	 */
	public static final String PERMISSIONS_KEY = "PERMISSIONS_KEY";
	public static final String STATE_KEY = "STATE_KEY";
	public static final String CODECHALLENGE_KEY = "CODECHALLENGE_KEY";
	public static final String CODECHALLENGEMETHOD_KEY = "CODECHALLENGEMETHOD_KEY";


    private static final String TAG = "WGALoginActivity";

	private String permissions = "";
	private String state = "";
	private String codeChallenge = "";
	private String codeChallengeMethod = "";


	/**
	 * Static, so it must be set with setTempsObserver before a cancel happens; onDestroy resets it
	 * to null, so each new launch needs it set again.
	 */
	private static InnerLoginObserver sObserver;

	/**
	 * INVISIBLE keeps the tip's layout space, unlike GONE.
	 */
	private void hideWeGameTips() {
		findViewById(R.id.wegame_tips).setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds a cancel result (retCode 2, channelID 10000, methodNameID 112) and passes it with a
	 * null second argument to the observer when one is set; the 201002 report is sent with empty
	 * properties and no callback whether or not an observer exists.
	 */
	private void loginCancle() {
		WGASdkLoginRet loginRet = new WGASdkLoginRet();
		loginRet.retCode = 2;
		loginRet.retMsg = getResources().getString(R.string.login_cancle);
		loginRet.channel = "WeGame";
		loginRet.channelID = 10000;
		loginRet.methodNameID = 112;
		if (sObserver != null) {
			sObserver.onLoginRetNotify(loginRet, null);
		}
		Properties props = new Properties();
		new ReportDataProtocol("201002", props, "", "").sendRequest(null);
	}

	public static void setTempsObserver(InnerLoginObserver observer) {
		sObserver = observer;
	}

	/**
	 * Makes the tip visible and fills it with a three-part prompt whose middle part, the app name,
	 * is tinted 0xffffb400; tapping the tip opens the store listing for the companion package.
	 */
	private void showWeGameTips() {
		findViewById(R.id.wegame_tips).setVisibility(View.VISIBLE);
		SpannableStringBuilder ss = new SpannableStringBuilder();
		ss.append("需安装");
		SpannableString s = new SpannableString("掌上WeGame");
		s.setSpan(new ForegroundColorSpan(0xffffb400), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.append(s);
		ss.append("才能使用WeGame一键授权");
		TextView tips = (TextView) findViewById(R.id.wegame_tips);
		tips.setText(ss);
		findViewById(R.id.wegame_tips).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareAppShop(WGALoginActivity.this, "com.tencent.tgp");
			}
		});
	}

	/**
	 * Launches a named component of the companion package into a new, separate task (NEW_TASK plus
	 * MULTIPLE_TASK); a failure, such as the package being absent, is logged and swallowed so the
	 * caller continues.
	 */
	public static void startWeGameEmptyActivity(Context context) {
		try {
			final Intent wegameIntent = new Intent();
			// 空页面
			wegameIntent.setComponent(new ComponentName("com.tencent.tgp", "com.tencent.wegame.openapi.WGAEmptyActivity"));
			wegameIntent.setAction("android.intent.action.MAIN");
			wegameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(wegameIntent);
		} catch (Exception e) {
			Log.e(TAG, "startWeGameEmptyActivity" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results go to WGASdkPlatform first, then the activity closes for any request code.
		WGASdkPlatform.onActivityResult(requestCode, resultCode, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The default back handling only schedules destruction, so loginCancle still sees the
		// observer before onDestroy clears it.
		super.onBackPressed();
		loginCancle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		// The translucent status and navigation flags exist from API 19, so older versions keep
		// the default bars.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
        setContentView(R.layout.activity_login_v2);
        permissions = getIntent().getStringExtra(PERMISSIONS_KEY);
        state = getIntent().getStringExtra(STATE_KEY);
        codeChallenge = getIntent().getStringExtra(CODECHALLENGE_KEY);
        codeChallengeMethod = getIntent().getStringExtra(CODECHALLENGEMETHOD_KEY);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// finish only schedules destruction, so loginCancle still runs with the observer
				// set and resources available.
				finish();
				loginCancle();
			}
		});
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null or empty scope becomes "openid profile" and is stored in the field, so
				// later taps reuse it.
				if(TextUtils.isEmpty(permissions)) {
				    permissions = "openid profile";
                }
				Context mContext = WGASdkPlatform.getApplicationContext();
				// A fresh PridaLin is built on each tap from the application context's app id and
				// key.
				PridaLin pridaLin = PridaLinFactory.createPRIDALIN(mContext, Util.getAppId(mContext), Util.getAppKey(mContext), true);
				// A missing companion app or no support for API 1001 shows a dialog offering the
				// store listing or cancel, and returns without sending a request, reporting or
				// closing.
				if((!pridaLin.isWGAAppInstalled()) || (!pridaLin.isWGAAppSupportAPI(1001))) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(WGALoginActivity.this);
					dialog.setMessage(mContext.getResources().getString(R.string.not_support_wegame));
					dialog.setPositiveButton(mContext.getResources().getString(R.string.gotomarket), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							shareAppShop(WGALoginActivity.this, "com.tencent.tgp");
						}
					});
					dialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						    dialog.dismiss();
						}
					});
					dialog.create().show();
					return;
				}
				// openId and transaction are sent empty; state and both code challenge fields pass
				// through as received, possibly null.
				SendAuthReq req = new SendAuthReq(false);
				req.openId = "";
				req.transaction = "";
				req.state = state;
				req.scope = permissions;
                req.codeChallenge = codeChallenge;
                req.codeChallengeMethod = codeChallengeMethod;
                try {
                    req.redirectUri = URLDecoder.decode(Util.getRedirectUrl(mContext), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    //ignore
                }
                req.callbackUri = Util.getRedirectUrl(mContext);
				// After sending, the 201001 report records the chosen type and the activity closes
				// without waiting for a response.
				pridaLin.sendReq(req);
				Properties props = new Properties();
				props.put("type", "WeGame");
				new ReportDataProtocol("201001", props, "", "").sendRequest(null);
				finish();
			}
		});
        // With the companion package installed the button is shown and no config request is made.
        if(Util.checkAppInstalled(getApplicationContext(), "com.tencent.tgp")) {
        	findViewById(R.id.btn).setVisibility(View.VISIBLE);
        } else {
        	// Only when the package is absent: the cached flag decides first, and a missing value
        	// (null) counts as show, so a first run shows the button and hides the tip, while a
        	// saved false hides the button and shows the tip.
        	Boolean show = DataStorage.readObject(getApplicationContext(), "SAVE_KEY_WGAME_BTN_SHOW", Boolean.class);
		Log.i(TAG, "DataStorage readObject SAVE_KEY_WEGAME_BTN_SHOW " + show);
		boolean flag = show == null ? true : show;
		if(flag) {
			findViewById(R.id.btn).setVisibility(View.VISIBLE);
			hideWeGameTips();
        	} else {
			findViewById(R.id.btn).setVisibility(View.INVISIBLE);
				showWeGameTips();
        	}
		Log.i(TAG, "LoginButtonConfigProtocol");
			// The server config then overrides the cached choice and rewrites the cache; a failure
			// only logs, leaving the cached state on screen.
			new LoginButtonConfigProtocol(getPackageName(), Util.getVersionCode(getApplicationContext()), Util.getAppId(getApplicationContext()), Util.getChannelId(getApplicationContext()), WGASdkPlatform.getCustomChannel(), WGASdkPlatform.getApkChannel()).sendRequest(new ProtocolCallback() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					   Log.e(TAG, "LoginButtonConfigProtocol onSuccess jsonObject = " + jsonObject);
					if (jsonObject != null) {
						// A missing show key reads as 0, so any reply other than show == 1 hides
						// the button and saves false; for {"show":1} the button appears and true
						// is saved.
						int show = jsonObject.optInt("show", 0);
						DataStorage.saveObject(getApplicationContext(),	"SAVE_KEY_WGAME_BTN_SHOW", (show == 1) ? true : false);
                    	if(show == 1) {
                    		findViewById(R.id.btn).setVisibility(View.VISIBLE);
                    		hideWeGameTips();
                    	} else {
                    		findViewById(R.id.btn).setVisibility(View.INVISIBLE);
                    		showWeGameTips();
                    	}
					}
				}
				
				@Override
				public void onFail(int errCode, String errMsg) {
					   Log.e(TAG, "LoginButtonConfigProtocol onFail errCode = " + errCode + " errMsg = " + errMsg);

				}
			});
        }

		findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Login starts before the finish check; the activity closes on the UI thread only
				// when Util.isMSDKEnable is true, and otherwise stays open.
				WGASdkLogin.login("QQ", "", "", "");
				MainLooper.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(Util.isMSDKEnable(getApplicationContext())) {
							finish();
						}
					}
				});
				Properties props = new Properties();
				props.put("type", "QQ");
				new ReportDataProtocol("201001", props, "", "").sendRequest(null);
				WGASdkLogin.setLoginSource("登录页面");
			}
		});
		findViewById(R.id.wx_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If the required package is not installed, a toast is shown and nothing else
				// happens: no login, report or finish.
				if (!Util.checkAppInstalled(getApplicationContext(), "com.tencent.mm")){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_install_wechat), Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				WGASdkLogin.login("WeChat", "", "", "");
				// Unlike the qq_login path, finishing here is unconditional, posted to MainLooper
				// after login starts.
				MainLooper.getInstance().post(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				});
				Properties props = new Properties();
				props.put("type", "WeChat");
				new ReportDataProtocol("201001", props, "", "").sendRequest(null);
				WGASdkLogin.setLoginSource("登录页面");
			}
		});
		// When this login is disabled, both the wx_login button and its divider are set to GONE so
		// they take no space.
		if(WGASdkLogin.isDisableWeChatLogin()) {
			findViewById(R.id.wx_login).setVisibility(View.GONE);
			findViewById(R.id.view_interval).setVisibility(View.GONE);
		}
		// Runs at the end of every onCreate, after all views are wired.
		startWeGameEmptyActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, a cancel without a new setTempsObserver call notifies nobody.
		sObserver = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WGASdkPlatform.onNewIntent(intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WGASdkPlatform.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void shareAppShop( Activity activity, String packageName ){
		Uri packageUri = null;
		try {
			packageUri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, packageUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.nomarket),
					Toast.LENGTH_SHORT);    
			toast.show();
		}
	}
}
