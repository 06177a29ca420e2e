/*
 * Pins down AdManager's behaviour through the ad classes on the test classpath, which post their
 * loads to the main looper and succeed only while ConnectivityManager reports an active network.
 * Each test starts from a launched MainActivity whose opening interstitial is closed. The APP_DATA
 * preferences are then cleared, a fresh AdManager is built, and the per-network show and click
 * counters are read back from those preferences. Going offline means setting the active
 * NetworkInfo to null. The looper is idled after each ad call so that posted loads and close
 * callbacks have run before anything is asserted.
 */
package com.solvetec.stikerwajahlucu.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.solvetec.stikerwajahlucu.MainActivity;
import com.solvetec.stikerwajahlucu.R;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The shipped settings: max_ads 3, max_ads_clicked 2, startapp_ad_type "AUTOMATIC, VIDEO". */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private MainActivity activity;
    private SharedPreferences prefs;
    private AdManager adManager;
    /**
     * The active network captured at setup, kept so setOnline(true) can put back exactly this one
     * after a test has set null.
     */
    private NetworkInfo network;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The launch's own interstitial is closed, and its close callbacks run, before the
        // preferences are cleared, so nothing from the launch leaks into the counts a test reads.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        prefs = activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // Clearing also drops date_ads, so every test begins as a first run with all four counters
        // at zero.
        prefs.edit().clear().commit();
        adManager = new AdManager(activity);
        network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** Runs the one load that is waiting, offline, so that the next network's load finds the device online. */
    private void failTheLoadThenGoOnline() {
        // Calling idle() here instead would run the fallback network's load while still offline,
        // and no ad would show.
        shadowOf(getMainLooper()).runOneTask();
        setOnline(true);
        idle();
    }

    private int count(String key) {
        return prefs.getInt(key, 0);
    }

    private void store(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    /** The ad of the interstitial on screen: an AdView for AdMob, a Banner for StartApp. */
    private static View shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content view is the android.R.id.content frame, and setContentView made the ad its
        // only child.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void closeShownAd() {
        // Dismissing fires the ad's close listener; idling then runs whatever that listener
        // posted, such as the next network's load.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    private View slot(int id) {
        return ((FrameLayout) activity.findViewById(id)).getChildAt(0);
    }

    private int slotSize(int id) {
        return ((FrameLayout) activity.findViewById(id)).getChildCount();
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void mainBannerIsAdMobsOnlineStartAppsAtTheBottomWhenAdMobFailsAndFalseEmptiesIt() {
        adManager.loadAdMobMainBanner(true);
        idle();
        View banner = slot(R.id.banner_main);
        assertTrue(banner instanceof AdView);
        // The click reaches the AdListener that AdManager set on the banner, so the counter
        // reaching 1 shows that banner clicks are counted.
        banner.performClick();
        assertEquals(1, count("admob_clicked"));

        // Offline, the AdMob banner's load fails and the slot must end up with a StartApp banner
        // pinned to the bottom.
        setOnline(false);
        adManager.loadAdMobMainBanner(true);
        idle();
        banner = slot(R.id.banner_main);
        assertTrue(banner instanceof Banner);
        assertEquals(Gravity.BOTTOM, gravity(banner));
        // A Banner forwards clicks only to a BannerListener that has been set, so this count also
        // proves AdManager set one.
        banner.performClick();
        assertEquals(1, count("startapp_clicked"));

        // With false the slot is emptied and nothing new is loaded.
        adManager.loadAdMobMainBanner(false);
        idle();
        assertEquals(0, slotSize(R.id.banner_main));
    }

    @Test
    public void exitBannerHasItsOwnSizeAndStartAppsHasNoGravity() {
        adManager.loadAdMobExitBanner(true);
        idle();
        View banner = slot(R.id.banner_exit);
        assertTrue(banner instanceof AdView);
        // The exit slot must get the taller size; with AdSize's heights of 50 dp and 250 dp this
        // holds at any screen density.
        assertTrue(banner.getMinimumHeight() > slot(R.id.banner_main).getMinimumHeight());
        banner.performClick();
        assertEquals(1, count("admob_clicked"));

        setOnline(false);
        adManager.loadAdMobExitBanner(true);
        idle();
        banner = slot(R.id.banner_exit);
        assertTrue(banner instanceof Banner);
        assertEquals(Gravity.NO_GRAVITY, gravity(banner));

        adManager.loadAdMobExitBanner(false);
        idle();
        assertEquals(0, slotSize(R.id.banner_exit));
    }

    @Test
    public void oneNetworkShowsAdMobThreeTimesInFourAndTheOtherWhenThePickedOneIsRefused() {
        int adMobShows = 0;
        for (int i = 0; i < 100; i++) {
            // Clearing each round keeps both networks under their limits, so the random pick is
            // the only thing that varies.
            prefs.edit().clear().commit();
            adManager.showInterstitial("default");
            idle();
            if (shownAd() instanceof AdView) adMobShows++;
            assertEquals(1, count("admob_max_int") + count("startapp_max_int"));
            closeShownAd();
        }
        // At three in four, 100 draws average 75 AdMob shows with a standard deviation near 4.3,
        // so the 55 to 95 window is over four deviations wide on each side.
        assertTrue("AdMob shown " + adMobShows + " times of 100", adMobShows > 55 && adMobShows < 95);

        // A count of 3 equals max_ads, so AdMob is refused and the other network must show.
        store("admob_max_int", 3);
        adManager.showInterstitial("default");
        idle();
        assertTrue(shownAd() instanceof Banner);
        closeShownAd();

        prefs.edit().clear().commit();
        // Two clicks reach max_ads_clicked, so StartApp is off and AdMob must show.
        store("startapp_clicked", 2);
        adManager.showInterstitial("default");
        idle();
        assertTrue(shownAd() instanceof AdView);
    }

    @Test
    public void bothNetworksShowStartAppThenAdMobWhenItClosesFailsOrIsRefused() {
        // The first argument names the network to show next: StartApp shows first, and closing it
        // leads to AdMob.
        adManager.showStartAppInterstitial("AdMob", "default");
        idle();
        assertTrue(shownAd() instanceof Banner);
        closeShownAd();
        assertTrue(shownAd() instanceof AdView);
        closeShownAd();

        setOnline(false);
        adManager.showStartAppInterstitial("AdMob", "default");
        failTheLoadThenGoOnline();
        assertTrue(shownAd() instanceof AdView);
        closeShownAd();

        // AdMob was shown twice above, so this third show, reached when StartApp is refused at its
        // limit, brings admob_max_int to 3.
        store("startapp_max_int", 3);
        adManager.showStartAppInterstitial("AdMob", "default");
        idle();
        assertTrue(shownAd() instanceof AdView);
        assertEquals(3, count("admob_max_int"));
    }

    @Test
    public void adMobInterstitialShowsCountsAndGoesOnToStartAppOnlyWhenAsked() {
        // The string "null" as the next network means no follow-up, so after closing, no dialog
        // may be showing.
        adManager.loadAdMobInterstitial("null", "default");
        idle();
        View ad = shownAd();
        assertTrue(ad instanceof AdView);
        assertEquals(1, count("admob_max_int"));
        ad.performClick();
        assertEquals(1, count("admob_clicked"));
        closeShownAd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        adManager.loadAdMobInterstitial("StartApp", "default");
        idle();
        closeShownAd();
        assertTrue(shownAd() instanceof Banner);
        closeShownAd();

        setOnline(false);
        adManager.loadAdMobInterstitial("StartApp", "default");
        failTheLoadThenGoOnline();
        assertTrue(shownAd() instanceof Banner);
        closeShownAd();
        // The offline attempt never showed AdMob, so only the two earlier shows count.
        assertEquals(2, count("admob_max_int"));

        // With AdMob off by clicks, asking for AdMob followed by StartApp goes straight to
        // StartApp.
        store("admob_clicked", 2);
        adManager.loadAdMobInterstitial("StartApp", "default");
        idle();
        assertTrue(shownAd() instanceof Banner);
    }

    @Test
    public void startAppInterstitialShowsInThePickedModeCountsAndStopsWithoutAdMob() {
        adManager.showStartAppInterstitial("null", "VIDEO");
        idle();
        Banner ad = (Banner) shownAd();
        // A mode other than "default" is used as given, and the shown banner's text carries it.
        assertEquals("StartApp VIDEO", ad.getText().toString());
        assertEquals(1, count("startapp_max_int"));
        ad.performClick();
        assertEquals(1, count("startapp_clicked"));
        closeShownAd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuAdIsAnAutomaticInterstitial() {
        // AdMob is turned off first so that the StartApp banner's text reveals which mode
        // showMenuAd asks for.
        store("admob_clicked", 2);
        adManager.showMenuAd();
        idle();
        assertEquals("StartApp AUTOMATIC", ((Banner) shownAd()).getText().toString());
    }

    @Test
    public void defaultAdTypeIsPickedFromTheListAndAnyOtherIsUsedAsGiven() {
        Set<String> picked = new HashSet<>();
        // Fifty draws make it all but certain that every listed type turns up, provided each type
        // gets a fair share of picks.
        for (int i = 0; i < 50; i++) {
            picked.add(adManager.pickAdType("default"));
        }
        assertEquals(Set.of("AUTOMATIC", "VIDEO"), picked);
        assertEquals("OFFERWALL", adManager.pickAdType("OFFERWALL"));
    }

    @Test
    public void eachNetworkShowsAtMostMaxAdsADay() {
        for (int i = 0; i < 3; i++) {
            adManager.loadAdMobInterstitial("null", "default");
            idle();
            assertTrue(shownAd() instanceof AdView);
            closeShownAd();
            adManager.showStartAppInterstitial("null", "default");
            idle();
            assertTrue(shownAd() instanceof Banner);
            closeShownAd();
        }
        adManager.loadAdMobInterstitial("null", "default");
        // Both calls come before idling; at 3 shows each, neither may open a dialog, so the latest
        // dialog is still the one closed in the loop.
        adManager.showStartAppInterstitial("null", "default");
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, count("admob_max_int"));
        assertEquals(3, count("startapp_max_int"));
    }

    @Test
    public void aNetworkIsOffOnceItsClicksReachMaxAdsClicked() {
        adManager.countAdMobClick();
        assertTrue(adManager.isAdMobAllowed());
        adManager.countAdMobClick();
        assertFalse(adManager.isAdMobAllowed());
        assertTrue(adManager.isStartAppAllowed());
        // No idle is needed: with AdMob refused, the StartApp banner is already in the slot when
        // the call returns.
        adManager.loadAdMobMainBanner(true);
        assertTrue(slot(R.id.banner_main) instanceof Banner);

        adManager.countStartAppClick();
        adManager.countStartAppClick();
        assertFalse(adManager.isStartAppAllowed());
        adManager.loadAdMobMainBanner(true);
        // With both networks off, the slot is left empty.
        assertEquals(0, slotSize(R.id.banner_main));
    }

    @Test
    public void aNewDayResetsAllFourCountersAndTheFirstRunResetsNone() {
        // Today as the integer of its yyyyMMdd digits, the form in which date_ads is stored and
        // compared.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
        store("admob_clicked", 2);
        // On a first run the check only records today's date and leaves the counters as they are.
        adManager.isAdMobAllowed();
        assertEquals(today, count("date_ads"));
        assertEquals(2, count("admob_clicked"));

        // The same reset is run once through each allowed check, so that both entry points are
        // shown to start a new day.
        for (int allowedCheck = 0; allowedCheck < 2; allowedCheck++) {
            // A past date turns the next check into a new day; with every counter at 3, both
            // networks would be refused unless the counters were reset.
            store("date_ads", 20000101);
            for (String counter : new String[] {"admob_clicked", "admob_max_int", "startapp_clicked", "startapp_max_int"}) {
                store(counter, 3);
            }
            assertTrue(allowedCheck == 0 ? adManager.isAdMobAllowed() : adManager.isStartAppAllowed());
            assertEquals(today, count("date_ads"));
            assertEquals(0, count("admob_clicked") + count("admob_max_int") + count("startapp_clicked") + count("startapp_max_int"));
        }
    }
}
