/*
 * Holds only the activity and the handler that ResponseHandler posts on; subclasses supply every
 * callback.
 */
package com.alnetia.tf.billingv1;

import android.app.Activity;
import android.os.Handler;

import com.alnetia.tf.billingv1.BillingService.RequestPurchase;
import com.alnetia.tf.billingv1.BillingService.RestoreTransactions;
import com.alnetia.tf.billingv1.Consts.PurchaseState;
import com.alnetia.tf.billingv1.Consts.ResponseCode;

/**
 * Stand-in for Market Billing v1's observer (the store's billing): ResponseHandler calls it on
 * its handler's thread.
 */
public abstract class PurchaseObserver {
    private final Activity mActivity;
    final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    protected Activity getActivity() { return mActivity; }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);
}
