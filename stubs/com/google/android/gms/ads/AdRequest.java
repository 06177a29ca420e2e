// Stand-in for the AdMob SDK's AdRequest: no network and no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /** The SDK's error code for a request that failed for want of a network. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * Answers later on the main looper, as the SDK does: the ad loads while the device has an
     * active network connection and fails with a network error without one. The listener is read
     * then, so one set after the request still hears the answer.
     */
    void load(Context context, Runnable onLoaded, Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                onLoaded.run();
                listener.get().onAdLoaded();
            } else {
                listener.get().onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
