/*
 * Drives in-app purchases through IabHelper for static callers, using one live instance that
 * comOnCreate sets and comOnDestroy clears. Static register calls fill class-wide sets of
 * consumable and non-consumable names under the class lock, and these sets later decide whether a
 * bought or owned item is granted at once or consumed first. Buying, restoring and detail queries
 * are posted to TfActivity.main_handler and run only after setup succeeded and while no helper
 * message is in flight; otherwise they are dropped. Results return through the listener callbacks,
 * which map skus to names via IapTable and record grants or failures in InAppPurchaseStore.
 */
package com.alnetia.tf.billingv3;

import android.content.Intent;
import android.util.Log;

import com.alnetia.tf.InAppPurchaseStore;
import com.alnetia.tf.TfActivity;
import com.alnetia.tf.TfComponent;
import com.alnetia.tf.TfInfo;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class IapManager implements TfComponent,
    		       IabHelper.QueryInventoryFinishedListener,
    		       IabHelper.OnConsumeFinishedListener,
    		       IabHelper.OnIabPurchaseFinishedListener,
    		       IabHelper.OnIabSetupFinishedListener {

    private static final String TAG = "tf.IapManager.billingv3";
    /**
     * Static calls test this for null and do nothing while it is unset.
     */
    static private IapManager iap_manager_ = null;
    private TfActivity mActivity;
    private IabHelper mIab;
    /**
     * Set true only by a successful onIabSetupFinished; each posted action checks it when it runs,
     * so work posted before setup completes is dropped, not retried.
     */
    boolean mSetupOk = false;
    boolean mSetupInProgress = true;
    /**
     * Becomes true once an inventory query returns at least one sku, and is never reset.
     */
    boolean mGotIaps = false;
    /**
     * Name of the last launched purchase, used when the purchase callback carries no purchase
     * object.
     */
    private String mBuyingIap;
    /**
     * Shared by all instances; every read and write of these sets happens inside
     * synchronized(IapManager.class), and iaps_all holds the union of the other two.
     */
    private static Set<String> iaps_consumable = new TreeSet<String>();
    private static Set<String> iaps_nonconsumable = new TreeSet<String>();
    private static Set<String> iaps_all = new TreeSet<String>();
    /**
     * Passed to launchPurchaseFlow; the result comes back through comHandleActivityResult into
     * handleActivityResult.
     */
    private static int RC_REQUEST = 1234;
    private static final String[] EMPTY_ARRAY = new String[0];


    public static void iapRestore() {
	Log.w(TAG, "iapRestore");
	if (iap_manager_ != null) {
	    iap_manager_.restoreTransactions();
	}
    }

    /**
     * Takes the same path as iapRestore.
     */
    public static void iapInternalRestore() {
	Log.w(TAG, "iapInternalRestore");
	if (iap_manager_ != null) {
	    iap_manager_.internalRestoreTransactions();
	}
    }

    public static void iapBuy(String product_id, String managed) {
	Log.w(TAG, "iapBuy " + product_id + " type " + managed);
	if (iap_manager_ != null) {
	    iap_manager_.buyStuff(product_id, managed);
	}
    }

    public static void iapGetProductDetails(String[] product_ids) {
	Log.w(TAG, "iapGetProductDetails " + product_ids);
	if (iap_manager_ != null) {
	    iap_manager_.getProductDetails(product_ids);
	}
    }

    /**
     * Works without a live instance because the sets are static; a later restore or purchase reads
     * them. A name registered under both kinds sits in both sets.
     */
    public static void iapRegisterProductNonconsumable(String product_id) {
	Log.w(TAG, "iapRegisterProductNonconsumable " + product_id);
    	synchronized(IapManager.class) {
	    iaps_nonconsumable.add(product_id);
	    iaps_all.add(product_id);
	}
	if (iap_manager_ == null) {
	}
    }

    public static void iapRegisterProductConsumable(String product_id) {
	Log.w(TAG, "iapRegisterProductConsumable " + product_id);
    	synchronized(IapManager.class) {
	    iaps_consumable.add(product_id);
	    iaps_all.add(product_id);
	}
	if (iap_manager_ == null) {
	}
    }

    /**
     * Returns an empty string when no instance is set.
     */
    public static String getAndMarkUnprocessedIAPs() {
	return ((iap_manager_ == null) ? "" :
		InAppPurchaseStore.getAndMarkUnprocessedIAPs(iap_manager_.mActivity));
    }

    public static String[] maybeGetOneIapDetail() {
        if (iap_manager_ == null) {
            return EMPTY_ARRAY;
        } else {
            return InAppPurchaseStore.maybeGetOneIapDetail();
        }
    }

    public boolean didGetIaps() {
	return mGotIaps;
    }

    public boolean isSetupOk() {
	return mSetupOk;
    }

    public boolean isSetupInProgress() {
	return mSetupInProgress;
    }

    private boolean verifyDeveloperPayload(Purchase p) {
	// the payload is read but not checked
	p.getDeveloperPayload();
	return true;
    }

    /**
     * The helper is built only when none exists, and setup finishes asynchronously in
     * onIabSetupFinished; the store is loaded on every creation.
     */
    public void comOnCreate(TfInfo info) {
	mActivity = info.activity_;
	iap_manager_ = this;
	if (mIab == null) {
	    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	    mIab = new IabHelper(info.activity_, base64EncodedPublicKey);
	    mIab.enableDebugLogging(true);
	    mIab.startSetup(this);
	}
	InAppPurchaseStore.loadStore(info.activity_);
    }

    public void comOnStart(TfInfo info) {
    }

    public void comOnResume(TfInfo info) {
    }

    public void comOnPause(TfInfo info) {
    }

    public void comOnStop(TfInfo info) {
    }

    public void comOnRestart(TfInfo info) {
    }

    /**
     * The finally clears the instance and the helper even when dispose throws; the catch only ends
     * the method early.
     */
    public void comOnDestroy(TfInfo info) {
	try {
	    if (mIab != null) mIab.dispose();
	} catch (Exception e) {
	    return;
	} finally {
	    iap_manager_ = null;
	    mIab = null;
	}
    }

    /**
     * Returns false when the helper is gone, leaving the result to other handlers.
     */
    public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
	boolean ret =  (mIab == null ? false :
		mIab.handleActivityResult(requestCode, resultCode, data));
	return ret;
    }

    /**
     * mBuyingIap is set just before launching, so a null purchase in onIabPurchaseFinished can
     * still be matched to this name.
     */
    public void buyStuff(final String iap, final String mtype) {
	final IapManager self = this;
	TfActivity.main_handler.post(new Runnable() {
	public void run() {
	    if (mIab != null && !mIab.isMessageInFlight() && IapManager.this.mSetupOk) {
		mBuyingIap = iap;
		String mSku = IapTable.getSkuFromIapName(iap);
		Log.d(TAG, "TF IAPMANAGER ACTIVITY IS " + mActivity);
		mIab.launchPurchaseFlow(IapManager.this.mActivity, mSku, RC_REQUEST, self, "");
	    }
	}});
    }

    public void internalRestoreTransactions() {
	restoreTransactions();
    }

    /**
     * Copies every registered name, mapped to its sku, under the lock, then queries inventory with
     * details; results arrive in onQueryInventoryFinished.
     */
    public void restoreTransactions() {
	final IapManager self = this;
	TfActivity.main_handler.post(new Runnable() {
	public void run() {
	    if (mIab != null && !mIab.isMessageInFlight() && IapManager.this.mSetupOk) {
		ArrayList<String> moreSkus = new ArrayList<String>();
    		synchronized(IapManager.class) {
		    for (String iap : iaps_all) {
			moreSkus.add(IapTable.getSkuFromIapName(iap));
		    }
		}
		mIab.queryInventoryAsync(true, moreSkus, self);
	    }
	}});
    }

    /**
     * Queries only the given names, which need not be registered; names missing from iaps_all are
     * ignored when results arrive, and a null array throws only when the runnable runs.
     */
    public void getProductDetails(final String[] iaps) {
	final IapManager self = this;
	TfActivity.main_handler.post(new Runnable() {
	public void run() {
	    if (mIab != null && !mIab.isMessageInFlight() && IapManager.this.mSetupOk) {
		ArrayList<String> moreSkus = new ArrayList<String>();
		for (String iap : iaps) {
		    moreSkus.add(IapTable.getSkuFromIapName(iap));
		}
		mIab.queryInventoryAsync(true, moreSkus, self);
	    }
	}});
    }

    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	if (mIab == null) return;

	// A cancelled or failed purchase comes without a purchase object: it is the iap being bought.
	if (purchase == null) {
	    Log.e(TAG, "No purchase object!");
	}

	// E.g. a cancelled buy of "gems" arrives with no purchase, so iap falls back to "gems" from
	// mBuyingIap and is marked failed below.
	String iap = (purchase == null) ? mBuyingIap : IapTable.getIapFromSkuName(purchase.getSku());
	if (result.isFailure()) {
	    Log.e(TAG, "Error purchasing: " + result);
	    InAppPurchaseStore.failIap(mActivity, iap);
	    return;
	}

	if (!verifyDeveloperPayload(purchase)) {
	    Log.e(TAG, "Error purchasing. Authenticity verification failed.");
	    InAppPurchaseStore.failIap(mActivity, iap);
	    return;
	}

	Log.d(TAG, "Purchase successful.");

	boolean is_consumable = false;
	synchronized(IapManager.class) {
	    if (iaps_consumable.contains(iap)) {
		is_consumable = true;
	    }
	}
    	// Consumables are granted only in onConsumeFinished after consumption succeeds;
    	// non-consumables are added and saved now.
    	if (is_consumable) {
	    // must consume this item before buying again
	    mIab.consumeAsync(purchase, this);
    	} else {
	    InAppPurchaseStore.addIap(mActivity, iap);
	    InAppPurchaseStore.saveStore(mActivity);
	}
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
	Log.d(TAG, "Query inventory finished.");
	if (mIab == null) return;

	// Is it a failure?
	if (result.isFailure()) {
	    Log.e(TAG, "Failed to query inventory: " + result);
	    return;
	}

	Log.d(TAG, "Query inventory was successful.");

	// An empty result leaves mGotIaps unchanged.
	if (!(inventory.getAllSkus().isEmpty())) {
	    mGotIaps = true;
	}

	for (String sku : inventory.getAllSkus()) {
	    Log.d(TAG, "getting details for " + sku);
	    SkuDetails det = null;
	    try {
		det = inventory.getSkuDetails(sku);
	    }
	    catch (Exception e) {
		Log.e(TAG, "ERROR " + sku);
		continue;
	    }
	    Log.e(TAG, "IAP sku " + det.getSku());
	    Log.e(TAG, "IAP type " + det.getType());
	    Log.e(TAG, "IAP price " + det.getPrice());
	    Log.e(TAG, "IAP title " + det.getTitle());
	    Log.e(TAG, "IAP desc " + det.getDescription());
	    Log.e(TAG, "IAP currency " + det.getCurrency());
	    Log.e(TAG, "IAP price micros " + det.getPriceMicrounits());
	    // Skus with an empty price are skipped and never registered in the store.
	    if (det.getPrice().equals("")) {
		continue;
	    }

	    final String iap = IapTable.getIapFromSkuName(sku);
	    boolean registered = false;
    	    synchronized(IapManager.class) {
		if (iaps_all.contains(iap)) {
		    registered = true;
		}
	    }
	    // Only names registered through the static calls get their price, title and currency
	    // stored.
	    if (registered) {
		InAppPurchaseStore.registerIap(iap, det.getPrice(),
			det.getTitle(), det.getDescription(), det.getCurrency(),
			det.getPriceMicrounits());
	    } else {
		Log.e(TAG, "ERROR COULD NOT FIND MATCHING IAP " + iap + " FOR SKU " + sku + ", ignoring!");
	    }
	}

	Log.d(TAG, "Populating inventory with "
	    + inventory.getAllOwnedSkus().size()
	    + " entries.");

	// Owned non-consumables are granted at once; owned consumables are consumed again so
	// onConsumeFinished grants them.
	for (String sku2 : inventory.getAllOwnedSkus()) {
	    String iap = IapTable.getIapFromSkuName(sku2);
	    boolean non = false;
	    boolean cons = false;
	    Log.d(TAG, "Populating with " + iap + " sku " + sku2 + ".");
	    synchronized(IapManager.class) {
		if (iaps_nonconsumable.contains(iap)) {
		    non = true;
		} else if (iaps_consumable.contains(iap)) {
		    cons = true;
		}
	    }
	    if (non) {
		// owned non-consumables are rewarded immediately
		InAppPurchaseStore.addIap(mActivity, iap);
	    } else if (cons) {
		// owned consumables are consumed; onConsumeFinished provides them
		final Purchase purchase = inventory.getPurchase(iap);
		// When no purchase is found for the name, nothing is consumed.
		if (purchase != null) {
		    final IapManager self = this;
		    // Each consume is posted separately and checks the helper state when it runs, so one
		    // whose turn comes while another helper message is pending does nothing.
		    TfActivity.main_handler.post(new Runnable() {
		    public void run() {
			if (mIab != null && !mIab.isMessageInFlight() && IapManager.this.mSetupOk) {
			    mIab.consumeAsync(purchase, self);
			}
		    }});
		}
	    }
	}
    }

    /**
     * Reached from both the purchase and the owned-inventory paths; success adds and saves,
     * failure marks the name failed.
     */
    public void onConsumeFinished(Purchase purchase, IabResult result) {
	if (mIab == null) return;
	String iap = IapTable.getIapFromSkuName(purchase.getSku());
	if (result.isSuccess()) {
	    // provide the IAP to the user
	    Log.d(TAG, "Consumption successful. Provisioning.");
	    InAppPurchaseStore.addIap(mActivity, iap);
	    InAppPurchaseStore.saveStore(mActivity);
	}
	else {
	    Log.e(TAG, "Error while consuming: " + result);
	    InAppPurchaseStore.failIap(mActivity, iap);
	}
	Log.d(TAG, "End consumption flow.");
    }

    /**
     * In progress is cleared on either outcome, but only success enables the posted actions.
     */
    public void onIabSetupFinished(IabResult result) {
	mSetupInProgress = false;
	if (result.isSuccess()) {
	    Log.d(TAG, "setup succeeded.");
	    mSetupOk = true;
	}
	else {
	    Log.d(TAG, "setup failed:" + result);
	}
    }
}
