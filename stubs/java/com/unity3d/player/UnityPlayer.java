package com.unity3d.player;

import android.app.Activity;

/**
 * Plain stand-in for Unity's player (Unity is an engine, not rebuilt here): only the activity that
 * hosts it, which the Unity activities below set when they are created.
 */
public class UnityPlayer {

    public static Activity currentActivity;
}
