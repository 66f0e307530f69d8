// Stand-in for AdMob's AdRequest (no ad network can be reached here): built and handed to loadAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /** The code that a failed load reports: no ad was served. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Tells the listener set by then, on the main thread, that no ad loaded. */
    static void reportNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        /**
         * The id is dropped here, whereas AdMob's Builder records it so that device is served test
         * ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Every request is the same empty object, since no builder setting is kept.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
