// Stand-in for the StartApp SDK's VideoListener: no network and no real ads.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
