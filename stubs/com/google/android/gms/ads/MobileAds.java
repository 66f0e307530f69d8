// Stand-in for AdMob's MobileAds (no ad network can be reached here): there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; AdMob's initialize sets up the Mobile Ads SDK for the app.
     */
    public static void initialize(Context context) {
    }
}
