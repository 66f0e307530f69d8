// Stand-in for Audience Network's AdSize (no ad network can be reached here): the banner size the app asks for.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    /**
     * Width and height are dropped here; Audience Network's AdSize returns them from getWidth and
     * getHeight.
     */
    AdSize(int width, int height) {
    }
}
