package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for Unity's activity (Unity is an engine, not rebuilt here): an activity
 * that becomes the player's current activity when created; it runs no engine.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
