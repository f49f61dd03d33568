/*
 * The constructor drops its events listener, and pause, resume, destroy and the other calls do
 * nothing.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view (the Unity engine ships with the Unity editor and is not served
 * by any registry), with only the members WGAUnityPlayerActivity calls. There is no engine: the view
 * stays empty, handles no input, and never unloads or quits on its own.
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void destroy() {
    }
}
