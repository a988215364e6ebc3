// Stand-in for Google Mobile Ads' MobileAds (an ad service): no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to start: the stand-in serves no ads. */
    public static void initialize(Context context) {
    }
}
