// Stand-in for Audience Network's InterstitialAd. No ad network can be reached here, so loadAd
// reports an error to the listener, posted to the main thread, and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * placementId is ignored here; the real interstitial requests its ad for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, () -> adListener);
    }

    /**
     * Does nothing here, while Audience Network's show displays a loaded ad full screen.
     */
    public void show() {
    }
}
