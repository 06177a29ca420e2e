// Stand-in for the StartApp SDK's start-up: no network and no real ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /** The SDK's start-up with the app id; the stand-in has nothing to set up. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
