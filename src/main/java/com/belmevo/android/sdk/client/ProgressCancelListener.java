/*
 * Cancel listener attached to each ProgressOverlay dialog. Its empty body means a cancel only
 * closes the dialog, while the related background task keeps running.
 */
package com.belmevo.android.sdk.client;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final ProgressOverlay progress;

    ProgressCancelListener(ProgressOverlay progress) {
        this.progress = progress;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) { }
}
