/*
 * Stand-in for the StartApp ads SDK's ad object: it shows no ads, so splash and interstitials are
 * off already and a back press passes through.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /**
     * Does nothing here, unlike the StartApp SDK, which can show an ad on back press.
     */
    public static void onBackPressed(Context context) {
    }
}
