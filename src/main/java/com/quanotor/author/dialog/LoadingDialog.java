/*
 * Shows one shared, non-cancelable loading dialog with a spinning image. showDialog builds the
 * instance on first use and restarts the spin on every call. dismissDialog hides it and drops the
 * instance and image, so the next showDialog builds a fresh dialog from its own context. The
 * static image and animation are set by initView through the constructor.
 */
package com.quanotor.author.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotor.author.R;

// 加载框
public class LoadingDialog extends Dialog {
	private static LoadingDialog instance = null;

	private static ImageView loadingImage;	
	private TextView messageText;
	private static Animation rotateAnimation; 
	
	private LoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		
		initView(context);
	}
	
	public static synchronized void dismissDialog() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
			}
			if (loadingImage != null) {
				loadingImage.clearAnimation();
			}						
		} catch (Exception e) {
			;
		} finally {
			// This runs even when dismiss throws, so a later showDialog never reuses a dialog that
			// failed to dismiss.
			instance = null;
			loadingImage = null;
		}
	}
	
	public static synchronized void showDialog(Context context) {
		if (instance == null) {
			instance = new LoadingDialog(context);
		}
		instance.show();
		
		// The animation is cleared before it starts, so a second show restarts the spin from the
		// beginning.
		loadingImage.clearAnimation();
		loadingImage.startAnimation(rotateAnimation);		
	}
	
	private void initView(Context context) {
		setContentView(R.layout.author_progressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;		
        
        loadingImage = (ImageView) findViewById(R.id.loadingImageView);
        messageText = (TextView) findViewById(R.id.id_tv_loadingmsg);
        
        rotateAnimation = AnimationUtils.loadAnimation(
        		context, R.anim.author_rotate);
        // A linear interpolator keeps the rotation at a steady speed, with no ease at each turn.
        LinearInterpolator lr = new LinearInterpolator();
        rotateAnimation.setInterpolator(lr);    
        
        // The back key and outside taps cannot close it; only dismissDialog does.
        setCancelable(false);
	}	
	
}
