/*
 * Keeps purchase state in static fields shared by the billing code, and persists parts of it to
 * the iap_processed SharedPreferences. Purchase outcomes are appended to mSkus as comma-ended
 * entries, which getAndMarkUnprocessedIAPs hands out once and then clears. Processed order ids are
 * kept as one bracketed string for duplicate checks. Product details queued by registerIap are
 * drained one at a time by maybeGetOneIapDetail, and isOrderProcessed loads stored state lazily on
 * first use.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class InAppPurchaseStore {

    /**
     * mLoaded guards the lazy load; mModified is set by each append to mSkus and cleared after a
     * save.
     */
    static volatile boolean mLoaded = false;
    static volatile boolean mModified = false;
    
    private static final String TAG = "tf.InAppPurchaseStore";
    
	static final String PREFS_PROCESSED = "iap_processed";
	
	/**
	 * Holds ids in the form "[o1][o2]", as built by markAsProcessed.
	 */
	static volatile String mProcessedOrders = "";
    /**
     * For example, addIap("gem") followed by cancelIap("coin") leaves "gem buy,coin cancel,".
     */
    static volatile String mSkus = "";
    
    /**
     * FIFO of product details filled on main_handler; skuHandled records every sku queued so that
     * repeated price-less entries can be skipped.
     */
    private static ArrayList<IapDetails> details = new ArrayList();
    private static ArrayList<String> skuHandled = new ArrayList(); 

    private static final String[] EMPTY_ARRAY = new String[0];

    /**
     * Writes only the skus string; processed_orders is written by markAsProcessed. commit() writes
     * synchronously.
     */
    public static void saveStore(Context context)
    {
        {
            // Persist pending SKU events to disk
            SharedPreferences p = context.getSharedPreferences(PREFS_PROCESSED, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            editor.putString("skus", mSkus);
            editor.commit();
        }
    }
    
	/**
	 * Replaces both in-memory strings with the stored ones, so anything appended before loading is
	 * overwritten.
	 */
	public static void loadStore(Context context)
	{
		android.content.SharedPreferences p = context.getSharedPreferences(PREFS_PROCESSED, context.MODE_PRIVATE);
		mProcessedOrders = p.getString("processed_orders", "");
        mSkus = p.getString("skus", "");
        mLoaded = true;
	}
	
	public static synchronized void markAsProcessed(Context context, String iap)
	{
		if (iap != null)
		{
			// Brackets make lookups match whole ids: "12" occurs inside "[123]", but "[12]" does
			// not.
			iap = "[" + iap + "]";
			
			mProcessedOrders += iap;
	
			android.content.SharedPreferences p = context.getSharedPreferences(PREFS_PROCESSED, context.MODE_PRIVATE);
			SharedPreferences.Editor editor = p.edit();
			editor.putString("processed_orders", mProcessedOrders);
			editor.commit();	 
		} 
        
        // Runs even when iap is null, so pending sku events are persisted either way.
        saveStore(context);

        mModified = false;
	}

	public static synchronized boolean isOrderProcessed(Context context, String order)
	{
		if (!mLoaded)
		{
		    loadStore(context);
		}
		
		order = "[" + order + "]";
		// A plain substring search over the whole concatenated string.
		return mProcessedOrders.indexOf(order) != -1;
	}
	
    public static synchronized String getAndMarkUnprocessedIAPs(Context context) {
        String result = mSkus;
        // An empty string is returned without touching storage.
        if (result.length() != 0) {
            mSkus = "";
            saveStore(context);
            mModified = false;
            Log.d(TAG, "getAndMarkUnprocessedIAPs");

        }
        return result;
    }

    public static synchronized String[] maybeGetOneIapDetail()
    {
        String[] output;
        
        if (details.isEmpty())
        {
            output = EMPTY_ARRAY;
        }
        else
        {
            IapDetails detail = details.get(0);
            // Oldest entry first. The array order is sku, price, title, description, currency and
            // price in micro-units, and the empty array means none is queued.
            details.remove(0);
            
            output = new String[] { 
                    detail.iap_,
                    detail.price_,
                    detail.title_,
                    detail.desc_,
                    detail.currency_,
                    detail.price_microunits_
                    };
        }
        
        return output;
    }

    public static synchronized void registerIap(final String iap, final String price, final String title, final String desc, final String currency, final String pricemicrounits)
    {
        // The entry is queued only when main_handler runs this, so an immediate
        // maybeGetOneIapDetail call may not see it yet.
        TfActivity.main_handler.post(new Runnable() {
            public void run()
            {
                // A price-less entry for an already-seen sku is dropped; an entry with a price is
                // always queued, even for a repeated sku.
                if (price.length() == 0 && skuHandled.indexOf(iap) != -1)
                {
                    Log.d("tf", "InAppPurchaseStore already have " + iap);                
                }
                else {
                    IapDetails detail = new IapDetails();
                    detail.iap_ = iap;
                    detail.price_ = price;
                    detail.title_ = title;
                    detail.desc_ = desc;
                    detail.currency_ = currency;
                    detail.price_microunits_ = pricemicrounits;
                    
                    details.add(detail);
                    skuHandled.add(iap);                
                }
            }
        });
    }
    
    public static synchronized void addIap(Context context, String iap) {
        // Kept in memory only, until saveStore runs from markAsProcessed or
        // getAndMarkUnprocessedIAPs.
        mSkus += iap + " buy,";
        mModified = true;
        Log.d(TAG, "addIap" + iap);
    }
    
    public static synchronized void cancelIap(Context context, String iap) {
        mSkus += iap + " cancel,";
        mModified = true;
        Log.d(TAG, "cancelIap" + iap);
    }
    
    public static synchronized void failIap(Context context, String iap) {
        mSkus += iap + " fail,";
        mModified = true;
        Log.d(TAG, "failIap" + iap);
    }
}
