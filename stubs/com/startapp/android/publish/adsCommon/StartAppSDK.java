/*
 * Stand-in for the StartApp ads SDK's entry point: ads are not served here, so it sets up nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * Ignores appId here; the StartApp SDK sets up ads with it.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
