package com.alnetia.tf.billingv1;

/**
 * Stand-in for Market Billing v1's response handler (the store's billing): it hands the store's
 * answers to the registered observer, on the observer's handler.
 */
public class ResponseHandler {
    interface Answer {
        void to(PurchaseObserver observer);
    }

    private static PurchaseObserver observer_;

    public static synchronized void register(PurchaseObserver observer) { observer_ = observer; }

    public static synchronized void unregister(PurchaseObserver observer) {
        if (observer_ == observer)
            observer_ = null;
    }

    static synchronized void answer(final Answer answer) {
        final PurchaseObserver observer = observer_;
        if (observer != null)
            observer.mHandler.post(() -> answer.to(observer));
    }
}
