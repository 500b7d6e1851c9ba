// Stand-in for the first ad network's SDK: what an ad reports to the app.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
