// Stand-in for the StartApp SDK's interstitial: no network and no real ads, a plain Dialog.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC, VIDEO, OFFERWALL, REWARDED_VIDEO }

    /** The mode of the ad that is loaded and not shown yet, or null. */
    private AdMode loadedMode;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
        super(context);
    }

    /** The SDK shows no splash screen here anyway. */
    public static void disableSplash() {
    }

    /** Loads later on the main looper: received while the device is online, failed without it. */
    public void loadAd(AdMode adMode, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                loadedMode = adMode;
                listener.onReceiveAd(this);
            } else {
                errorMessage = "no network connection";
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Shows the loaded ad as a Dialog: a tap on it is a click, dismissing it hides the ad, and
     * a rewarded video is complete first.
     */
    public void showAd(AdDisplayListener listener) {
        if (loadedMode == null) {
            errorMessage = "no ad loaded";
            listener.adNotDisplayed(this);
            return;
        }
        AdMode shownMode = loadedMode;
        loadedMode = null;
        Banner ad = new Banner(context);
        ad.setText("StartApp " + shownMode);
        ad.setOnClickListener(view -> listener.adClicked(this));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(shown -> {
            if (shownMode == AdMode.REWARDED_VIDEO && videoListener != null) {
                videoListener.onVideoCompleted();
            }
            listener.adHidden(this);
        });
        dialog.show();
        listener.adDisplayed(this);
    }
}
