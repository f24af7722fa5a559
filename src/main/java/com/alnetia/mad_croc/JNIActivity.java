package com.alnetia.mad_croc;

import android.os.Bundle;

import com.alnetia.tf.TfActivity;

/** The game's launcher Activity: the shell, started with the game's own package file. */
public class JNIActivity extends TfActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the game's package name to TfActivity's two-argument onCreate.
        super.onCreate(savedInstanceState, getPackageName());
    }
}
