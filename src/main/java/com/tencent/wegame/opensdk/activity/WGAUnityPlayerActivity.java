/*
 * Hosts a UnityPlayer as the activity's whole content view and keeps it in step with the activity.
 * Input, configuration, focus, memory and lifecycle events are forwarded to the player, and the
 * player's unload and quit callbacks come back through IUnityPlayerLifecycleEvents. Activity
 * results, new intents and permission results are also passed on to WGASdkPlatform. Subclasses may
 * rewrite the launch command line through updateUnityCommandLineArguments before the player is
 * built.
 */
package com.tencent.wegame.opensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * UnityPlayerActivity扩展，接入wegame
 */

public class WGAUnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents{

	private static final String TAG = "WGAUnityPlayerActivity";
	/**
	 * Created in onCreate; every event handler dereferences it, so none of them may run before
	 * onCreate assigns it.
	 */
	protected UnityPlayer mUnityPlayer;

	private static boolean isInit = true;


    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)     { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    /**
     * Key up/down, touch and generic motion events skip the default handling and go only to the
     * player, whose boolean tells the framework whether the event was consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "WGAUnityPlayerActivity onActivityResult");
        // call super method  handle onActivityResult
        super.onActivityResult(requestCode, resultCode, data);
        // The framework's handling runs first, then WGASdkPlatform gets the same result.
        WGASdkPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    /**
     * 子类可重载该方法，支持更新传入unity中的参数。
     * 如非特殊需要无需重载。
     */
    protected String updateUnityCommandLineArguments( String cmdLine ) {
        // The default passes the value through unchanged, including null when the intent has no
        // "unity" extra.
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		Log.i(TAG, "WGAUnityPlayerActivity onCreate");
        // The no-title feature is requested before super.onCreate and before any content is set,
        // as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
		isInit = false;
		WGASdkPlatform.sFirstCreate = false;
        // The "unity" extra is read, passed through the override hook and written back to the
        // intent before the UnityPlayer is constructed, so any rewrite is in place when the player
        // is created.
        String cmdLine  = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));

        getIntent().putExtra("unity", cmdLine);

        // Passing this as the listener routes onUnityPlayerUnloaded and onUnityPlayerQuitted back
        // to this activity.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        // Focus on the player view lets key events reach it.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onDestroy ()
    {
        // The player is destroyed before the activity's own teardown.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory()
    {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level)
    {
		super.onTrimMemory(level);
		// Only the critical running level triggers lowMemory; other levels reach super alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // On unload the task moves to the back and the activity is kept.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        // On quit the whole process is killed, not just this activity.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
		Log.i(TAG, "WGAUnityPlayerActivity onNewIntent");
        // The new intent replaces the stored one, then goes to the player and to WGASdkPlatform in
        // that order.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        WGASdkPlatform.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(TAG, "WGAUnityPlayerActivity onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WGASdkPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
