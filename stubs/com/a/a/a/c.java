// Stand-in for the native-ads list adapter's ad settings (no ad network can be reached here):
// the ad unit and the size of the ads that would go into the list.
package com.a.a.a;

import com.google.android.gms.ads.AdSize;

public class c {
    final String adUnitId;
    final AdSize adSize;

    public c(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }
}
