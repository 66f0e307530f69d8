// Stand-in for the native-ads list adapter's ad settings (no ad network can be reached here):
// the ad unit and the size of the ads that would go into the list, which has none to show.
package com.a.a.a;

import com.google.android.gms.ads.AdSize;

public class c {
    public c(String adUnitId, AdSize adSize) {
    }
}
