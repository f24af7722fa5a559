package com.unity3d.player;

/**
 * Plain stand-in for Unity's native activity (Unity is an engine, not rebuilt here): like
 * UnityPlayerActivity, it becomes the player's current activity when created; it runs no engine.
 */
public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
