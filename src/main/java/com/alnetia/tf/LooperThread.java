package com.alnetia.tf;

import android.os.Handler;
import android.os.Looper;

/** A thread with its own Looper; mHandler is set once the loop is ready to take posts. */
class LooperThread extends Thread {
    /**
     * Null until the started thread has prepared its Looper.
     */
    public volatile Handler mHandler;

    public void run() {
        Looper.prepare();
        mHandler = new Handler();
        Looper.loop();
    }
}
