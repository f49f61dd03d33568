/*
 * A settings screen where the user picks frame rate, resolution, video format and full screen,
 * with each choice written straight to the default SharedPreferences as it is made. initView fills
 * the three spinners from parallel name and value resource arrays and preselects them from
 * PrefConfig or the stored video_format. initListener then wires the back, reset and full-screen
 * controls. Toggling full screen measures the display through getDevicesData and setDeviceDisplay,
 * which write safe-area sizes, aspect ratios and sizes capped to fit 1920x1080 into static fields
 * of MyApplicationLike. A local broadcast closes the screen, and the system bars are hidden again
 * 2 seconds after they reappear.
 */
package com.fenredor.cloudgame.jx3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSettingActivity extends Activity implements View.OnSystemUiVisibilityChangeListener {
    private LinearLayout mBtnBackLayout;
    private ImageButton mBtnBack;
    private Button mBtnDefault;
    /**
     * mFPSSp is bound to the bitrate_sp view but stores the list_fps value.
     */
    private Spinner mFPSSp, mPicSp, mHSp;
    private CheckBox mFullScreenCk;

    /**
     * Read once in onCreate and used only to preselect the fps and resolution spinners and the
     * full-screen checkbox.
     */
    private PrefConfig prefConfig;


    /**
     * Requires prefConfig to be set, since it is read while restoring the selections.
     */
    private void initView() {

        mBtnBackLayout = (LinearLayout) findViewById(R.id.back_layout);
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnDefault = (Button) findViewById(R.id.btn_default);
        mFPSSp = (Spinner) findViewById(R.id.bitrate_sp);
        mPicSp = (Spinner) findViewById(R.id.pic_sp);
        mHSp = (Spinner) findViewById(R.id.h_sp);
        mFullScreenCk = (CheckBox) findViewById(R.id.ck_full_screen);


        mFPSSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The selected position indexes fps_values, so fps_names and fps_values must have
                // the same order and length; the value is stored as a string.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("list_fps", getResources().getStringArray(R.array.fps_values)[arg2]).apply();
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.fps_names,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mFPSSp.setAdapter(adapter);
        String[] str = getResources().getStringArray(R.array.fps_values);
        // Every fps_values entry must parse as an int. If none equals prefConfig.fps, the spinner
        // keeps position 0; with several matches, the last one wins.
        for (int i = 0; i < str.length; i++) {
            if (prefConfig.fps == Integer.parseInt(str[i])) {
                mFPSSp.setSelection(i);
            }
        }


        mPicSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position indexes resolution_values, which must line up with resolution_names.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[arg2]).apply();
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
                .createFromResource(this, R.array.resolution_names,
                        android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mPicSp.setAdapter(adapter1);
        String[] str1 = getResources().getStringArray(R.array.resolution_values);
        for (int i = 0; i < str1.length; i++) {
            // prefConfig.resolution must be non-null. With no match, the spinner stays at position
            // 0.
            if (prefConfig.resolution.equals(str1[i])) {
                mPicSp.setSelection(i);
            }
        }


        mHSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The chosen value is stored before the H265 check, so on a device without H265
                // the index 0 value is written first, and the switch to index 2 below re-selects
                // the spinner with the fallback value.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("video_format", getResources().getStringArray(R.array.video_format_values)[arg2]).apply();

                // Index 0 of video_format_values is treated as H265 and index 2 as the fallback;
                // the toast tells the user the device does not support h265.
                if (!GlobalCache.mIsSupportH265 && arg2 == 0) {
                    Toast.makeText(GameSettingActivity.this, "抱歉该设备不支持h265", Toast.LENGTH_LONG).show();
                    mHSp.setSelection(2);
                }

            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onNothingSelected(AdapterView arg0) {
            }
        });
        // Names come from video_format_names2 while values come from video_format_values; the two
        // arrays must match by index.
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                .createFromResource(this, R.array.video_format_names2,
                        android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mHSp.setAdapter(adapter2);
        String[] str2 = getResources().getStringArray(R.array.video_format_values);
        // Reads the stored value directly rather than through prefConfig, defaulting to "auto". If
        // that string is not in video_format_values, no selection is made here.
        String str3 = PreferenceManager.getDefaultSharedPreferences(this).getString("video_format", "auto");
        for (int i = 0; i < str2.length; i++) {
            if (str3.equals(getResources().getStringArray(R.array.video_format_values)[i])) {
                mHSp.setSelection(i);
            }
        }

        // On devices without H265 this overrides whatever was restored and forces index 2.
        if (!GlobalCache.mIsSupportH265) {
            mHSp.setSelection(2);
        }

        // Set before initListener attaches the checkbox listener, so restoring the state does not
        // save it again or call getDevicesData.
        if (prefConfig.fullScreen) {
            mFullScreenCk.setChecked(true);
        } else {
            mFullScreenCk.setChecked(false);
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mBtnBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Reset stores fps index 0 and resolution index 1, plus format index 0 with H265 or index
        // 2 without, then moves the spinners to match. Unchecking full screen goes through the
        // checkbox listener only if the box was checked, and then saves false and recomputes the
        // display size.
        mBtnDefault.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (GlobalCache.mIsSupportH265) {
                    prefs.edit()
                            .putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                            .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                            .putString("video_format", getResources().getStringArray(R.array.video_format_values)[0]).apply();

                    mFPSSp.setSelection(0);
                    mPicSp.setSelection(1);
                    mHSp.setSelection(0);
                    mFullScreenCk.setChecked(false);
                } else {
                    prefs.edit()
                            .putString("list_fps", getResources().getStringArray(R.array.fps_values)[0])
                            .putString("new_list_resolution", getResources().getStringArray(R.array.resolution_values)[1])
                            .putString("video_format", getResources().getStringArray(R.array.video_format_values)[2]).apply();
                    mFPSSp.setSelection(0);
                    mPicSp.setSelection(1);
                    mHSp.setSelection(2);
                    mFullScreenCk.setChecked(false);
                }

            }
        });
        // Each toggle saves is_full_screen_key and recomputes the display dimensions for the new
        // mode.
        mFullScreenCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("is_full_screen_key", true).apply();
                    getDevicesData(true);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("is_full_screen_key", false).apply();
                    getDevicesData(false);
                }

            }
        });
    }

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private DynamicReceiver mDynamicReceiver;

    private void regsiterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish22");
        intentFilter.addAction("finish33");
        mDynamicReceiver = new DynamicReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, mDynamicReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both actions simply close the screen.
            if (intent.getAction().equals("finish22")) {
                finish();
            }
            if (intent.getAction().equals("finish33")) {
                finish();
            }
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 19, content is laid out behind the status and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }

        // Only below API 18 is the orientation forced to sensor landscape here.
        if (Build.VERSION.SDK_INT < 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registered so that onSystemUiVisibilityChange can schedule hiding whenever the bars come
        // back.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        setContentView(R.layout.activity_setting_layout);

        // On API 28 and later, content may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams Params = getWindow().getAttributes();
            Params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(Params);
        }

        // Must come before initView, which reads prefConfig.
        prefConfig = PrefConfig.readPreferences(this);

        initView();
        initListener();
        // Registered last and unregistered in onDestroy.
        regsiterBroadcast();


    }

    @Override
    protected void onDestroy() {

        if (mDynamicReceiver != null) {
            unregisterReceiver(mDynamicReceiver);
        }

        super.onDestroy();
    }

    @SuppressLint("InlinedApi")
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {

                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(

                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } else {
                // Use low profile mode
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LOW_PROFILE
                );
            }
        }
    };

    /**
     * Removing any pending run before reposting collapses rapid visibility changes into a single
     * hide, delay ms after the last one. Nothing happens while the decor view has no handler, for
     * example before it is attached.
     */
    private void hideSystemUi(int delay) {
        Handler h = getWindow().getDecorView().getHandler();
        if (h != null) {
            h.removeCallbacks(hideSystemUi);
            h.postDelayed(hideSystemUi, delay);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {


        // Checked in order: the status bar shown, then the navigation bar shown on KitKat and
        // later, then low profile cleared below KitKat; any of these re-hides the bars after 2000
        // ms.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            hideSystemUi(2000);
        }

        else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
            hideSystemUi(2000);
        }

        else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) && ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)) {
            hideSystemUi(2000);
        }

    }


    /**
     * getRealMetrics gives the full physical size including system bar areas, and that size is the
     * full game area in every branch.
     */
    private void getDevicesData(boolean isFullScreen) {
        String jsonStr;
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(d);
        float width = d.widthPixels;
        float height = d.heightPixels;

        // Outside full screen, use the device's safe area from device_data.json when it is listed
        if ((isFullScreen) || Build.MODEL.toLowerCase().equals("mi 5") || Build.MODEL.toLowerCase().equals("mi 6") || Build.MODEL.toLowerCase().equals("mi 7")) {
            Log.e("test", "width=" + width + " height=" + height);
            setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
        } else {
            jsonStr = Utils.readAssertResource(this, "device_data.json");
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                String safeWidth = "";
                String safeHeigth = "";
                // Matches when deviceModel ends with the lowercased Build.MODEL, so an entry "abc
                // x1" matches the model "X1". The first matching entry wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String deviceModel = jsonObject.getString("deviceModel").toLowerCase();
                    if (deviceModel.toLowerCase().contains(Build.MODEL.toLowerCase()) && deviceModel.toLowerCase().endsWith(Build.MODEL.toLowerCase())) {
                        safeWidth = jsonObject.getString("safeAreaWidth");
                        safeHeigth = jsonObject.getString("safeAreaHeight");
                        Log.e("test", "safeAreaWidth = " + safeWidth + " safeAreaHeight = " + safeHeigth);
                        break;
                    }
                }
                // The safe sizes are used only when an entry matched; its values must be integer
                // strings for parseInt.
                if (safeWidth != null && safeWidth.length() > 0) {
                    setDeviceDisplay(Integer.parseInt(safeWidth), Integer.parseInt(safeHeigth), (int) width, (int) height);
                } else {
                    Log.e("test", "width=" + width + " height=" + height);
                    setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("test", "width=" + width + " height=" + height);
                setDeviceDisplay((int) width, (int) height, (int) width, (int) height);
            }

        }

    }


    /**
     * Stores the raw safe size and two ratios: MyApplicationLike.screenAspectRatio gets the safe
     * width/height, and screenSafeAspectRatio gets full width / safe width. It then scales both
     * areas to fit within 1920x1080, and sizes already inside that pass through unchanged.
     */
    private void setDeviceDisplay(int mSafeWidth, int mSafeHeigth, int mGameFullWidth, int mGameFullHeigth) {
        MyApplicationLike.mSafeWidth = mSafeWidth;
        MyApplicationLike.mSafeHeigth = mSafeHeigth;
        double screenSafeAspectRatio = (double) mSafeWidth / mSafeHeigth;
        double screenAspectRatio = (double) mGameFullWidth / mGameFullHeigth;
        MyApplicationLike.screenAspectRatio = (double) mSafeWidth / mSafeHeigth;
        MyApplicationLike.screenSafeAspectRatio = (double) mGameFullWidth / mSafeWidth;
        double mWidth;
        double mHeigth;
        // Example: safe 2340x1080 has a ratio of about 2.167; 1920/2.167 gives 886, which is
        // within 1080, so the result is 1920x886. In this branch, mWidth actually holds the scaled
        // full height.
        if (mSafeWidth > 1920) {
            mHeigth = (int) (1920 / screenSafeAspectRatio);
            mWidth = (int) (1920 / screenAspectRatio);
            // When capping the width still leaves the height above 1080 (a ratio under about
            // 1.78), the height is fixed at 960 instead. For example, 2560x1600 at 1.6 becomes
            // 1536x960.
            if (mHeigth > 1080) {
                mSafeWidth = (int) (960 * screenSafeAspectRatio);
                mGameFullWidth = (int) (960 * screenAspectRatio);
                mSafeHeigth = 960;
                mGameFullHeigth = 960;
            } else {
                mSafeHeigth = (int) mHeigth;
                mGameFullHeigth = (int) mWidth;
                mSafeWidth = 1920;
                mGameFullWidth = 1920;
            }
        } else if (mSafeHeigth > 1080) {
            mWidth = (int) (1080 * screenSafeAspectRatio);
            mHeigth = (int) (1080 * screenAspectRatio);
            if (mWidth > 1920) {
                mSafeHeigth = (int) (1600 / screenSafeAspectRatio);
                mGameFullHeigth = (int) (1600 / screenAspectRatio);
                mSafeWidth = 1600;
                mGameFullWidth = 1600;
            } else {
                mSafeWidth = (int) mWidth;
                mGameFullWidth = (int) mHeigth;
                mSafeHeigth = 1080;
                mGameFullHeigth = 1080;
            }
        }


        // mWidth and mHeigth get the scaled safe size, while mSafeWidth and mSafeHeigth set above
        // keep the unscaled one.
        MyApplicationLike.mWidth = mSafeWidth;
        MyApplicationLike.mHeigth = mSafeHeigth;
        MyApplicationLike.mGameFullWidth = mGameFullWidth;
        MyApplicationLike.mGameFullHeigth = mGameFullHeigth;
        Log.e("test", "MyApplicationLike.mWidth=" + MyApplicationLike.mWidth + " MyApplicationLike.mHeigth=" + MyApplicationLike.mHeigth + " MyApplicationLike.screenAspectRatio = " + MyApplicationLike.screenAspectRatio);
    }
}
