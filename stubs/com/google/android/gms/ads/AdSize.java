// Stand-in for AdMob's AdSize (no ad network can be reached here): the sizes the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    /**
     * Width and height are dropped here; AdMob's AdSize returns them from getWidth and getHeight.
     */
    public AdSize(int width, int height) {
    }
}
