/*
 * Answers every call at once by posting to ResponseHandler from PlayStore's maps, without binding
 * to the store, and each request method returns true; restored purchases carry purchase time 0 and
 * no developer payload.
 */
package com.alnetia.tf.billingv1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alnetia.tf.billingv1.Consts.PurchaseState;
import com.alnetia.tf.billingv1.Consts.ResponseCode;
import com.android.vending.billing.PlayStore;

import java.util.Map;

/**
 * Stand-in for Market Billing v1's service (the store's billing), talking to PlayStore. Billing is
 * supported; a purchase is paid only when a test has recorded it in PlayStore, otherwise the user
 * cancels; restoring hands back every purchase that the user holds.
 */
public class BillingService extends Service {
    public class RequestPurchase {
        public final String mProductId;

        RequestPurchase(String productId) { mProductId = productId; }
    }

    public class RestoreTransactions {
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void setContext(Context context) {
        attachBaseContext(context);
    }

    public boolean checkBillingSupported(final String itemType) {
        ResponseHandler.answer(o -> o.onBillingSupported(true, itemType));
        return true;
    }

    public boolean requestPurchase(final String productId, String itemType, final String developerPayload) {
        final RequestPurchase request = new RequestPurchase(productId);
        if (!PlayStore.owned.containsKey(productId)) {
            ResponseHandler.answer(o -> o.onRequestPurchaseResponse(request, ResponseCode.RESULT_USER_CANCELED));
            return true;
        }
        ResponseHandler.answer(o -> o.onRequestPurchaseResponse(request, ResponseCode.RESULT_OK));
        ResponseHandler.answer(o -> o.onPurchaseStateChange(PurchaseState.PURCHASED, productId, 1, System.currentTimeMillis(), developerPayload));
        return true;
    }

    public boolean restoreTransactions() {
        final RestoreTransactions request = new RestoreTransactions();
        ResponseHandler.answer(o -> o.onRestoreTransactionsResponse(request, ResponseCode.RESULT_OK));
        for (final Map.Entry<String, String> purchase : PlayStore.owned.entrySet())
            ResponseHandler.answer(o -> o.onPurchaseStateChange(PurchaseState.PURCHASED, purchase.getKey(), 1, 0, null));
        return true;
    }

    public void unbind() {
    }
}
