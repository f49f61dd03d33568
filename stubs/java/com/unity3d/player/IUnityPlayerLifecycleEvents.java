/*
 * UnityPlayer never calls these.
 */
package com.unity3d.player;

/**
 * Stand-in for Unity's player library (ships with the Unity editor, not served by any registry):
 * the events WGAUnityPlayerActivity receives.
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
