// Stand-in for Audience Network's AdSettings (no ad network can be reached here): keeps the test devices.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    static final List<String> testDevices = new ArrayList<String>();

    public static void addTestDevices(List<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }
}
