/*
 * Wraps an indeterminate ProgressDialog that appears as soon as the overlay is constructed, with
 * an empty title and the given message; canBeCanceled decides whether the user can close it.
 */
package com.belmevo.android.sdk.client;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressOverlay {

    ProgressDialog progressDialog;

    public ProgressOverlay(Context context, String message, boolean canBeCanceled) {
        // Using context, display progress dialog with provided text
        progressDialog = ProgressDialog.show(
                context, "", message, true, canBeCanceled, new ProgressCancelListener(this));
    }

    public void dismiss() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the reference makes repeated dismiss calls, and any later updateMessage calls,
        // do nothing.
        progressDialog = null;
    }

    public void updateMessage(String message) {
        if(progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }
}
