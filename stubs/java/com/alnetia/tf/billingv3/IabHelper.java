package com.alnetia.tf.billingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayStore;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Billing v3's IabHelper (the store's billing), talking to PlayStore, with the
 * member that the game adds (isMessageInFlight). Setup succeeds. A purchase is paid only when a test
 * has recorded it in PlayStore, otherwise the user cancels. The asynchronous calls answer on the
 * main thread, and one is in flight until then.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mAsyncInProgress = false;

    /**
     * Ignores the key, which IabHelper uses to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Answers at once, on the caller's thread, before startSetup returns; IabHelper answers
        // later, once the service binds.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
    }

    public boolean isMessageInFlight() { return mAsyncInProgress; }

    /** The stand-in starts no store activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, final String extraData) {
        answer(new Runnable() {
            public void run() {
                String order = PlayStore.owned.get(sku);
                if (order == null)
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                else
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, order, extraData));
            }
        });
    }

    /** The user's purchases, and the details of every product asked for or held that the store sells. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                for (Map.Entry<String, String> owned : PlayStore.owned.entrySet())
                    inv.mPurchaseMap.put(owned.getKey(), new Purchase(owned.getKey(), owned.getValue(), ""));
                for (String sku : PlayStore.products.keySet())
                    if (querySkuDetails && (moreSkus.contains(sku) || inv.mPurchaseMap.containsKey(sku)))
                        inv.mSkuMap.put(sku, new SkuDetails(sku, PlayStore.products.get(sku)));
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                boolean held = PlayStore.owned.remove(purchase.getSku()) != null;
                listener.onConsumeFinished(purchase, held ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    /**
     * Starts even with another call in flight, where IabHelper throws IllegalStateException.
     */
    private void answer(final Runnable answer) {
        mAsyncInProgress = true;
        mHandler.post(new Runnable() {
            public void run() {
                mAsyncInProgress = false;
                answer.run();
            }
        });
    }
}
