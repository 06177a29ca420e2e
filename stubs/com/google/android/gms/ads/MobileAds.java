// Stand-in for the AdMob SDK's MobileAds: no network and no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The SDK's start-up with the app id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
