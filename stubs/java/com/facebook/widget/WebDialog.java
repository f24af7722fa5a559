package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Graph;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x web dialogs (requests and feed). Shown, it sends what it was
 * given at once, as if the user confirmed it, through Graph, the stand-in's store; the listener
 * hears the result, or the error, on the main thread.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class BuilderBase<T extends BuilderBase<?>> {
        private final Session session_;
        private final String action_;
        private final Bundle parameters_;
        private OnCompleteListener listener_;

        /**
         * The session is not checked here; one that is not open reaches the listener as a
         * FacebookException when shown, unlike the SDK's builder, which throws at construction.
         */
        BuilderBase(Session session, String action, Bundle parameters) {
            session_ = session;
            action_ = action;
            parameters_ = parameters;
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            listener_ = listener;
            return (T) this;
        }

        public WebDialog build() { return new WebDialog(this); }
    }

    public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) { super(session, "apprequests", parameters); }
    }

    public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) { super(session, "feed", parameters); }
    }

    private final BuilderBase<?> builder_;

    private WebDialog(BuilderBase<?> builder) { builder_ = builder; }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Bundle values = null;
                FacebookException error = null;
                try {
                    values = Graph.send(builder_.session_, builder_.action_, builder_.parameters_);
                } catch (FacebookException e) {
                    error = e;
                }
                if (builder_.listener_ != null)
                    builder_.listener_.onComplete(values, error);
            }
        });
    }
}
