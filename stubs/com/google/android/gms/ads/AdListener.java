// Stand-in for Google Mobile Ads' AdListener (an ad service): told that a load failed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
