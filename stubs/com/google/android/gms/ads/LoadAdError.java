// Stand-in for Google Mobile Ads' LoadAdError (an ad service): the one answer of every load, that
// no ad is served.
package com.google.android.gms.ads;

public class LoadAdError {

    @Override
    public String toString() {
        return "LoadAdError: no ad is served (the ad service is a stand-in)";
    }
}
