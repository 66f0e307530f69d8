// Stand-in for Audience Network's AdSettings (no ad network can be reached here): no ad is
// served to any device, test device or not.
package com.facebook.ads;

import java.util.List;

public class AdSettings {
    /**
     * Ignores the list, whereas Audience Network's addTestDevices marks those devices to get test
     * ads.
     */
    public static void addTestDevices(List<String> deviceIds) {
    }
}
