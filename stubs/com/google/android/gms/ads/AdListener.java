// Stand-in for AdMob's AdListener (no ad network can be reached here): the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Only the load callbacks here; AdMob's AdListener also has onAdOpened, onAdClosed and
 * onAdClicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
