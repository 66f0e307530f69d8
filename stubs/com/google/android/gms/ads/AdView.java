// Stand-in for AdMob's banner AdView. No ad network can be reached here, so loadAd reports a
// failed load to the listener, posted to the main thread as the real one reports later.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No check here that setAdSize and setAdUnitId came first, and both values are ignored;
     * AdMob's AdView throws IllegalStateException when loadAd is called before both are set, and
     * loads for that unit and size.
     */
    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> adListener);
    }
}
