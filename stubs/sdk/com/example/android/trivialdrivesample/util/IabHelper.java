// Stand-in for the in-app billing helper, with no store behind it. A purchase flow starts the
// store's purchase screen for a result and ends with the answer that comes back through the
// activity's onActivityResult: only a result that carries response 0 and a SKU is a purchase, and
// no store here sends one, so every flow ends unpaid.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_SKU = "RESPONSE_SKU";

    public interface OnIabSetupFinishedListener {

        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {

        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
                .putExtra(RESPONSE_SKU, sku), requestCode);
    }

    /** Claims the result of the pending purchase flow and ends it; leaves every other result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        mRequestCode = -1;
        // Response 1: the user cancelled.
        int response = resultCode == Activity.RESULT_OK && data != null
                ? data.getIntExtra(RESPONSE_CODE, 1) : 1;
        if (response == 0) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                    new Purchase(data.getStringExtra(RESPONSE_SKU)));
        } else {
            mPurchaseListener.onIabPurchaseFinished(
                    new IabResult(response, "Purchase failed, response " + response), null);
        }
        return true;
    }
}
