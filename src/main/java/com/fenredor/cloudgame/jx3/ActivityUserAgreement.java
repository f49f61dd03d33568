/*
 * Shows the user agreement text from a string resource in a full-screen, title-less window, with a
 * back button that closes it.
 */
package com.fenredor.cloudgame.jx3;

import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ActivityUserAgreement extends Activity {

    private TextView agreementText;
    private ImageButton backButton;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        // Landscape is only requested here below API 18.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // A non-null bundle means the system recreated this activity, for example after a
        // configuration change. It then closes at once instead of drawing the screen again, and
        // because of the early return none of the views below are set up.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_user_agreement);
        //适配刘海屏(safearea)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode is set on the window's attributes object in place.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //允许使用短边覆盖屏幕切口区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        agreementText = (TextView) findViewById(R.id.tv_user_agreement);
        // The text comes from R.string.user_agreement, so changing the agreement means editing
        // that resource.
        agreementText.setText(R.string.user_agreement);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
