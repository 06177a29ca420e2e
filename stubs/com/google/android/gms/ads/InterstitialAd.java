// Stand-in for the AdMob SDK's InterstitialAd: no network and no real ads, a plain Dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.load(context, () -> loaded = true, () -> adListener);
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: a tap on it is a click, dismissing it closes the ad. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdView ad = new AdView(context);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(adListener);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(shown -> adListener.onAdClosed());
        dialog.show();
    }
}
