/*
 * Launches MainActivity through its whole start under Robolectric and checks the result: both
 * banner slots hold an AdMob view and one interstitial is showing. That one show must be counted
 * once, against exactly one network.
 */
package com.solvetec.stikerwajahlucu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startFillsBothBannerSlotsAndShowsTheOpeningInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ad loads are posted to the main looper, so idling runs them before the banners and
        // dialog are checked.
        shadowOf(getMainLooper()).idle();

        FrameLayout mainSlot = activity.findViewById(R.id.banner_main);
        FrameLayout exitSlot = activity.findViewById(R.id.banner_exit);
        assertTrue(mainSlot.getChildAt(0) instanceof AdView);
        assertTrue(exitSlot.getChildAt(0) instanceof AdView);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SharedPreferences prefs = activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // Either network may be picked, so only the sum of the two show counters is fixed at one.
        assertEquals(1, prefs.getInt("admob_max_int", 0) + prefs.getInt("startapp_max_int", 0));
    }
}
