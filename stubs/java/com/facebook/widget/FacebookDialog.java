package com.facebook.widget;

import android.os.Bundle;

/** Stand-in for the Facebook SDK 3.x native share dialog's callback types. */
public class FacebookDialog {
    public static class PendingCall {
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);
        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }
}
