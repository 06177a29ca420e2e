// Stand-in for the StartApp SDK's banner view: no network and no real ads, a plain coloured box.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {
    private BannerListener bannerListener;

    public Banner(Context context) {
        super(context);
        setText("StartApp");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0, 121, 107));
        setTextColor(Color.WHITE);
        setOnClickListener(view -> {
            if (bannerListener != null) bannerListener.onClick(this);
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Loads once attached, later on the main looper: received online, failed offline. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (bannerListener == null) return;
            ConnectivityManager connectivity =
                    (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                bannerListener.onReceiveAd(this);
            } else {
                bannerListener.onFailedToReceiveAd(this);
            }
        });
    }
}
