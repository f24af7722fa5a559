/*
 * Converts between billing SKU codes and in-app purchase names; both methods return their argument
 * unchanged, null included.
 */
package com.alnetia.tf.billingv3;

public class IapTable {
	private static final String TAG = "tf.IapTable";



	// SKU codes and IAP names are identical.
	static public String getSkuFromIapName(String inIapName)
    {
        String sku_code = inIapName;

        return sku_code;
    }



    static public String getIapFromSkuName(String inSkuCode)
    {
        String iap_name = inSkuCode;


        return iap_name;
    }

}
