// Stand-in for the in-app billing helper: a purchase of one SKU.
package com.example.android.trivialdrivesample.util;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
