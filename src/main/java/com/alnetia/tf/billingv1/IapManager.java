/*
 * Bridges static purchase calls into a billing-v1 service through one live instance, which
 * comOnCreate registers and comOnDestroy clears. The static entry points such as iapBuy and
 * iapRestore forward to that instance only while it exists, and drop the call otherwise. Billing
 * responses arrive through the inner purchase observer, which ResponseHandler holds from
 * comOnStart until comOnStop. Purchased items are added to InAppPurchaseStore and saved, and user
 * cancellations are recorded as cancelled there. Dialog requests are only written to the log with
 * their numeric id.
 */
package com.alnetia.tf.billingv1;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.alnetia.tf.InAppPurchaseStore;
import com.alnetia.tf.TfActivity;
import com.alnetia.tf.TfComponent;
import com.alnetia.tf.TfInfo;
import com.alnetia.tf.billingv1.BillingService.RequestPurchase;
import com.alnetia.tf.billingv1.BillingService.RestoreTransactions;
import com.alnetia.tf.billingv1.Consts.PurchaseState;
import com.alnetia.tf.billingv1.Consts.ResponseCode;

public class IapManager implements TfComponent {
    private static final String TAG = "tf.IapManager.billingv1";
    /**
     * Shared zero-length result, so maybeGetOneIapDetail allocates nothing per call.
     */
    private static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Ids passed to showDialog; they appear only in a log line, so they must stay distinct to be
     * told apart.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

    private IapManagerPurchaseObserver mIapManagerPurchaseObserver;
    private Handler mHandler;

    /**
     * Set by comOnCreate and cleared by comOnDestroy; the static entry points test it for null, so
     * calls made before creation or after destruction are dropped.
     */
    private static IapManager iap_manager_ = null;
    private BillingService mBillingService;

    /**
     * buyStuff maps the strings "managed" and "unmanaged" onto the first two values.
     */
    public enum Managed {
        MANAGED,
        UNMANAGED,
        SUBSCRIPTION
    }

    public static void iapRestore() {
        Log.w(TAG, "iapRestore");
        if (iap_manager_ != null) {
            iap_manager_.restoreTransactions();
        }
    }

    /**
     * Only logs; no restore request is sent from here.
     */
    public static void iapInternalRestore() {
        Log.w(TAG, "iapInternalRestore");
    }

    public static void iapBuy(String product_id, String managed) {
        Log.w(TAG, "iapBuy " + product_id + " type " + managed);
        if (iap_manager_ != null) {
            iap_manager_.buyStuff(product_id, managed);
        }
    }

    /**
     * Registers each id with fixed title and description text and empty price fields, without
     * asking the billing service, so it works without a live instance; a null array throws at the
     * loop.
     */
    public static void iapGetProductDetails(String[] product_ids) {
        Log.w(TAG, "iapGetProductDetails " + product_ids);
        for (String prod_id : product_ids) {
            InAppPurchaseStore.registerIap(prod_id, "", "<unknown title>", "<unknown description>", "", "");
        }
    }

    /**
     * Only logs; this manager keeps no per-product kind, so both register calls have no effect on
     * buying.
     */
    public static void iapRegisterProductNonconsumable(String product_id) {
        Log.w(TAG, "iapRegisterProductNonconsumable " + product_id);
    }

    public static void iapRegisterProductConsumable(String product_id) {
        Log.w(TAG, "iapRegisterProductConsumable " + product_id);
    }

    /**
     * Reads through TfActivity.main_activity rather than the instance, so it does not depend on
     * iap_manager_ being set.
     */
    public static String getAndMarkUnprocessedIAPs() {
        return InAppPurchaseStore.getAndMarkUnprocessedIAPs(TfActivity.main_activity);
    }

    /**
     * Both branches return the shared empty array.
     */
    public static String[] maybeGetOneIapDetail() {
        if (iap_manager_ == null) {
            return EMPTY_ARRAY;
        }
        return EMPTY_ARRAY;
    }


    /**
     * Receives billing callbacks once registered with ResponseHandler; its Handler is the one
     * created in comOnCreate.
     */
    private class IapManagerPurchaseObserver extends PurchaseObserver {
        public IapManagerPurchaseObserver(Activity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i(TAG, "supported: " + supported + " " + type);
            // A null type is treated as the in-app kind, e.g. (false, null) logs
            // DIALOG_BILLING_NOT_SUPPORTED_ID; "subs" only logs whatever the flag, and any other
            // type logs the subscriptions id.
            if (type == null || type.equals("inapp")) {
                if (supported) {
                    Log.i(TAG, "ONBILLINGSUPPORTED INAPP");
                } else {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            } else if (type.equals("subs")) {
                Log.i(TAG, "ONBILLINGSUPPORTED SUBSCRIPTION");
            } else {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState,
                String itemId, int quantity, long purchaseTime,
                String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " +
                    purchaseState);

            // The payload is appended on a new tab-indented line only when present.
            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                logProductActivity(itemId, purchaseState + "\n\t"
                        + developerPayload);
            }

            // Only PURCHASED grants the item, and the store is saved straight after so the grant
            // persists; other states are just logged.
            if (purchaseState == PurchaseState.PURCHASED) {
                Log.i(TAG, "Purchased item.");
                InAppPurchaseStore.addIap(getActivity(), itemId);
                InAppPurchaseStore.saveStore(getActivity());
            }
        }

        @Override
        public void onRequestPurchaseResponse(RequestPurchase request,
                ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            // RESULT_OK only means the request was sent; the item is granted later, in
            // onPurchaseStateChange.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                // A cancelled purchase is marked cancelled in the store and saved at once.
                String item_id = request.mProductId;
                Activity act = getActivity();
                InAppPurchaseStore.cancelIap(act, item_id);
                InAppPurchaseStore.saveStore(act);
                Log.i(TAG, "user canceled purchase");
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                // Any other code only logs; the store is not changed.
                Log.i(TAG, "purchase failed");
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(RestoreTransactions request,
                ResponseCode responseCode) {
            // Only logs the outcome; the store is not touched here.
            if (responseCode == ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    private void logProductActivity(String product, String activity) {
        Log.i(TAG, "PRODUCT_ACTIVITY: " + product + " *** " + activity);
    }

    private void showDialog(int dialogId) {
        // dialogs are only logged
        Log.e(TAG, "SHOW_DIALOG " + dialogId);
    }

    /**
     * iap_manager_ is set first so static calls can reach this instance. A false return from
     * either billing check only logs a dialog id, and setup continues.
     */
    public void comOnCreate(TfInfo info) {
        iap_manager_ = this;

        mHandler = new Handler();
        mIapManagerPurchaseObserver = new IapManagerPurchaseObserver(info.activity_, mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(info.activity_);

        // Check if billing is supported.
        ResponseHandler.register(mIapManagerPurchaseObserver);

        if (!mBillingService.checkBillingSupported("inapp")) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
        if (!mBillingService.checkBillingSupported("subs")) {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
        }
    }

    public void comOnResume(TfInfo info) {
    }

    public void comOnPause(TfInfo info) {
    }

    /**
     * Registers again on each start, because comOnStop removes the observer; while stopped,
     * responses have no receiver here.
     */
    public void comOnStart(TfInfo info) {
        ResponseHandler.register(mIapManagerPurchaseObserver);
    }

    public void comOnStop(TfInfo info) {
        ResponseHandler.unregister(mIapManagerPurchaseObserver);
    }

    public void comOnRestart(TfInfo info) {
    }

    /**
     * Unbinds the service before clearing the static instance, after which static calls become
     * no-ops.
     */
    public void comOnDestroy(TfInfo info) {
        if (mBillingService != null) {
            mBillingService.unbind();
        }

        iap_manager_ = null;
    }

    /**
     * Always returns false; this path takes no activity results.
     */
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Accepts only "managed" or "unmanaged"; any other string throws RuntimeException and a null
     * one throws NullPointerException. Both accepted kinds take the "inapp" request with a fixed
     * payload.
     */
    public void buyStuff(String fake_iap, String mtype) {
        Managed Mtype;
        if (mtype.equals("managed")) {
            Mtype = Managed.MANAGED;
        } else if (mtype.equals("unmanaged")) {
            Mtype = Managed.UNMANAGED;
        } else {
            throw new RuntimeException("oops, bad mtype");
        }


        Log.d(TAG, "buying sku: " + fake_iap);
        if (Mtype == Managed.SUBSCRIPTION) {
            if (!mBillingService.requestPurchase(fake_iap, "subs", "payload")) {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        } else {
            // A false return logs DIALOG_BILLING_NOT_SUPPORTED_ID and leaves the store unchanged.
            if (!mBillingService.requestPurchase(fake_iap, "inapp", "payload")) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }
    }

    /**
     * Needs comOnCreate to have built mBillingService; iapRestore calls it only while the instance
     * is set.
     */
    public void restoreTransactions() {
        mBillingService.restoreTransactions();
    }
}
