// Stand-in for Audience Network's banner AdView. No ad network can be reached here, so loadAd
// reports an error to the listener, posted to the main thread as the real one reports later.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener adListener;

    /**
     * placementId and adSize are ignored, while the real banner loads for that placement and size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never shows an ad here; Audience Network's loadAd fetches one and calls onAdLoaded when it
     * arrives.
     */
    public void loadAd() {
        AdError.reportNoFill(this, () -> adListener);
    }
}
