// Stand-in for the AdMob SDK's AdSize: no network and no real ads.
package com.google.android.gms.ads;

public class AdSize {
    /** The main banner's size. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** The exit banner's size. */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
