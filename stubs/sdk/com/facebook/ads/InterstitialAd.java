// Stand-in for the second ad network's SDK: a full-screen ad that reports itself loaded as soon
// as it is asked to load.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        mAdListener.onAdLoaded(this);
    }
}
