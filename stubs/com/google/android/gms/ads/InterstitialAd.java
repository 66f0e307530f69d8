// Stand-in for AdMob's InterstitialAd. No ad network can be reached here, so loadAd reports a
// failed load to the listener, posted to the main thread, and nothing is ever loaded to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here; AdMob's InterstitialAd requests its ad for that id.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No check that an ad unit id was set first, unlike AdMob's, which throws
     * IllegalStateException in that case.
     */
    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
