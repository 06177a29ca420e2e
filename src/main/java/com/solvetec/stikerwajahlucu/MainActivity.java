/*
 * Sets the screen from activity_main, then on every creation has an AdManager fill the main and
 * exit banner slots and ask for an interstitial of the default ad type.
 */
package com.solvetec.stikerwajahlucu;

import android.app.Activity;
import android.os.Bundle;

import com.solvetec.stikerwajahlucu.ads.AdManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdManager adManager = new AdManager(this);
        adManager.loadAdMobMainBanner(true);
        adManager.loadAdMobExitBanner(true);
        adManager.showInterstitial("default");
    }
}
