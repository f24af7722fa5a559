package com.alnetia.tf.billingv3;

/**
 * Stand-in for Play Billing v3's product details (the store's billing), with the members that the
 * game adds: the currency and the price in micro-units as a String.
 */
public class SkuDetails {
    private final String mSku;
    private final String[] mFields;

    /** fields: {type, price, title, description, currency, price in micro-units}, as PlayStore lists them */
    public SkuDetails(String sku, String[] fields) {
        mSku = sku;
        mFields = fields;
    }

    public String getSku() { return mSku; }
    public String getType() { return mFields[0]; }
    public String getPrice() { return mFields[1]; }
    public String getTitle() { return mFields[2]; }
    public String getDescription() { return mFields[3]; }
    public String getCurrency() { return mFields[4]; }
    public String getPriceMicrounits() { return mFields[5]; }
}
