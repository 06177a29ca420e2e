// Stand-in for the AdMob SDK's AdListener: no network and no real ads.
package com.google.android.gms.ads;

public class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad was clicked. */
    public void b() {
    }

    /** The ad was closed. */
    public void c() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }
}
