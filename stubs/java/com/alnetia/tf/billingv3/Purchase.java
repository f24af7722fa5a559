/*
 * Carries only the sku, order id and payload, with no token or signature.
 */
package com.alnetia.tf.billingv3;

/** Stand-in for Play Billing v3's purchase (the store's billing). */
public class Purchase {
    private final String mSku;
    private final String mOrderId;
    private final String mDeveloperPayload;

    public Purchase(String sku, String orderId, String developerPayload) {
        mSku = sku;
        mOrderId = orderId;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getOrderId() { return mOrderId; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String toString() { return "Purchase:" + mSku + " " + mOrderId; }
}
