package com.alnetia.tf;

import android.content.Intent;

/**
 * A part of the shell that TfActivity registers and hands every lifecycle call to, in list order.
 */
public interface TfComponent {
    /**
     * Each call mirrors the Activity lifecycle callback of the same name.
     */
    void comOnCreate(TfInfo info);
    void comOnStart(TfInfo info);
    void comOnResume(TfInfo info);
    void comOnPause(TfInfo info);
    void comOnStop(TfInfo info);
    void comOnDestroy(TfInfo info);
    /**
     * Per Activity semantics, this comes when a stopped activity starts again, before comOnStart.
     */
    void comOnRestart(TfInfo info);

    /** Returns true when this component consumed the activity result. */
    boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data);
}
