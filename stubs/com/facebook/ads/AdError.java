// Stand-in for Audience Network's AdError (no ad network can be reached here): why a load failed.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
    /**
     * Carries no code or message here, unlike Audience Network's AdError, whose getErrorCode and
     * getErrorMessage tell why the load failed.
     */
    static final AdError NO_FILL = new AdError();

    /** Tells the listener set by then, on the main thread, that no ad loaded for ad. */
    static void reportNoFill(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onError(ad, NO_FILL);
            }
        });
    }
}
