package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service, which both billing helpers talk to (billingv1's
 * BillingService, billingv3's IabHelper). It sells the products that a run lists and answers every
 * purchase unpaid: only a test's own call to recordPurchase records one, as if the user had paid.
 */
public class PlayStore {
    /** sku -> {type, price, title, description, currency, price in micro-units} */
    public static final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
    /** sku -> order id of each purchase that the user holds and that is not consumed */
    public static final Map<String, String> owned = new LinkedHashMap<String, String>();
    private static int orders = 0;

    public static synchronized String recordPurchase(String sku) {
        String order = "order." + (++orders);
        owned.put(sku, order);
        return order;
    }
}
