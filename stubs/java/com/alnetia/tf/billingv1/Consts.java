package com.alnetia.tf.billingv1;

/** Stand-in for Market Billing v1's constants (the store's billing). */
public class Consts {
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
    }

    public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }
}
