package com.alnetia.tf;

/** One product's details, waiting in InAppPurchaseStore for the engine to poll. */
class IapDetails {
    /**
     * All fields are plain Strings, read and written within this package.
     */
    String iap_;
    String price_;
    String title_;
    String desc_;
    String currency_;
    String price_microunits_;
}
