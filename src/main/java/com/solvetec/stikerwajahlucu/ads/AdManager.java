/*
 * Chooses, loads and shows interstitial and banner ads from the AdMob and StartApp SDKs, capping
 * each provider per day with counters kept in the APP_DATA shared preferences. Config strings read
 * once in the constructor set the daily display cap, the click cap, and whether interstitials are
 * chained or picked at random. Every load path first asks isAdMobAllowed or isStartAppAllowed,
 * which reset all four counters when the stored day changes and compare that provider's click
 * count with the cap. Interstitials then check the display count, and when one provider is refused
 * or fails, the other is tried; the showNext argument names the provider, if any, that follows.
 * Banner loaders need the context to be an Activity holding the banner_main and banner_exit
 * layouts.
 */
package com.solvetec.stikerwajahlucu.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvetec.stikerwajahlucu.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class AdManager {
    /**
     * Holds the day stamp plus, for each provider, a display counter and a click counter; every
     * method reads them from here, so they survive restarts.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by all methods; writes are committed with apply, and the in-memory values
     * are visible to the next getInt right away.
     */
    private SharedPreferences.Editor prefsEditor;

    private Context context;

    private String admobAppId;
    private String admobIntId;
    private String admobBannerId;
    private AdView adMobMainBanner;
    private AdView adMobExitBanner;
    /**
     * Both layouts are looked up again on each banner load, so these fields always point at the
     * slot from the latest call.
     */
    private FrameLayout mainBannerLayout;
    private FrameLayout exitBannerLayout;
    private InterstitialAd interstitialAd;

    private String startAppId;
    private Boolean startAppInterstitial;
    /**
     * Comma-separated list of StartApp ad mode names; pickAdType picks one of them at random.
     */
    private String startAppAdType;
    private StartAppAd startAppAd;
    private Banner startAppMainBanner;
    private Banner startAppExitBanner;
    private FrameLayout.LayoutParams bannerLayoutParams;

    /**
     * Daily limit on interstitials shown, applied separately to each provider under its own key.
     */
    private Integer maxAds;
    /**
     * Daily limit on clicks per provider; once it is reached, that provider's allowed check
     * returns false until the day changes.
     */
    private Integer maxAdsClicked;
    /**
     * When true, showInterstitial runs StartApp then AdMob in sequence instead of picking one at
     * random.
     */
    private Boolean doubleAds;
    private Boolean menuAds;
    private Integer clickLimit;
    private Integer admobClickCount;
    private Integer startAppClickCount;
    private Integer storedDate;
    private Integer today;
    private Integer matchCount;

    /**
     * Integer.valueOf throws NumberFormatException if the max_ads or max_ads_clicked string is not
     * a number, while Boolean.valueOf yields false for any text other than "true" in any letter
     * case.
     */
    public AdManager(Context context) {
        this.context = context;
        //config
        maxAds = Integer.valueOf(context.getString(R.string.max_ads));
        maxAdsClicked = Integer.valueOf(context.getString(R.string.max_ads_clicked));
        doubleAds = Boolean.valueOf(context.getString(R.string.double_ads));
        menuAds = Boolean.valueOf(context.getString(R.string.menu_ads));
        admobAppId = context.getString(R.string.admob_app_id);
        admobIntId = context.getString(R.string.admob_int_id);
        admobBannerId = context.getString(R.string.admob_ban_id);
        startAppId = context.getString(R.string.startapp_id);
        startAppInterstitial = Boolean.valueOf(context.getString(R.string.startapp_int));
        startAppAdType = context.getString(R.string.startapp_ad_type);

        // prefs must be set before initStartApp runs, because its isStartAppAllowed check reads
        // and may reset the counters.
        prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        initStartApp();
    }

    /**
     * adType is only passed on to the StartApp side; the AdMob loader takes it but does not use it
     * when showing its own ad.
     */
    public void showInterstitial(String adType) {
        String selectedAd;
        if (doubleAds) {
            Log.d("showIntAd", "Double ads");
            //show the StartApp interstitial first, then the AdMob one after it
            //closes, fails or is over its limit
            showStartAppInterstitial("AdMob", adType);
        } else { //pick one provider at random, fall back to the other if it cannot show
            Log.d("showIntAd", "Random ads");

            // Three of the four entries are admob, so a random index of 0 to 2 picks AdMob and 3
            // picks StartApp, roughly three requests in four.
            String[] ads_sequence = "admob, admob, admob, startapp".trim().split("\\s*,\\s*");

            //pick a random index
            Random rand = new Random();

            //select from array using generated number
            selectedAd = ads_sequence[rand.nextInt(ads_sequence.length)];
            Log.i("showIntAd", "SelectedAd=" + selectedAd);

            if (selectedAd.equals("admob")) {
                // "null" as showNext means nothing is chained after this ad.
                loadAdMobInterstitial("null", adType);

                //if not allowed/limit
                if (!isAdMobAllowed() || !checkAdMobMaxInt(false)) {
                    //show StartApp
                    showStartAppInterstitial("null", adType);
                }
            } else {
                showStartAppInterstitial("null", adType);

                // StartApp is also skipped when the startapp_int config is off, so that case falls
                // through to AdMob as well.
                if (!isStartAppAllowed() || !startAppInterstitial || !checkStartAppMaxInt(false)) {
                    loadAdMobInterstitial("null", adType);
                }
            }
        }
    }

    public void showMenuAd() {
        if (menuAds) {
            // "AUTOMATIC" is not "default", so pickAdType returns it unchanged and StartApp runs
            // in automatic mode.
            showInterstitial("AUTOMATIC");
        }
    }

    //-------------------------------------------------ADMOB-
    public void loadAdMobInterstitial(final String showNext, final String adType) {
        // The AdMob interstitial is requested only when clicks are under the cap, today's display
        // count is under maxAds and an ad unit id is set; otherwise the else branch decides
        // whether StartApp follows.
        if (isAdMobAllowed() && checkAdMobMaxInt(false) && !admobIntId.isEmpty()) {
            MobileAds.initialize(context, admobAppId);

            //create interstitial
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(admobIntId);

            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() { //when ad finished loading, show it!
                    //display only if loaded and still under the limit
                    if (interstitialAd != null && interstitialAd.isLoaded() && checkAdMobMaxInt(true)) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked() {
                    countAdMobClick();
                }

                @Override
                public void onAdClosed() {
                    //continue with StartApp when it was requested as the next ad
                    if (showNext.equals("StartApp")) {
                        showStartAppInterstitial("null", adType);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    //called when adMobInt failed to load
                    Log.e("adMobInt", "onAdFailedToLoad=" + errorCode);
                    if (showNext.equals("StartApp")) {
                        showStartAppInterstitial("null", adType);
                    }
                }

            });

        } else {
            //ads limit exceeded for today!
            Log.e("adMobInt", "Limit=adMobStatus/adMobMaxInt");
            if (showNext.equals("StartApp")) {
                //skip AdMob because of the limit
                showStartAppInterstitial("null", adType);
            }
        }
    }

    /**
     * With showNext false the request is still started, but the slot is emptied and nothing is
     * attached, so no listener is set and no fallback happens.
     */
    public void loadAdMobMainBanner(final Boolean showNext) {
        if (isAdMobAllowed() && !admobBannerId.isEmpty()) {
            adMobMainBanner = new AdView(context);
            adMobMainBanner.setAdUnitId(admobBannerId);
            adMobMainBanner.setAdSize(AdSize.BANNER);

            AdRequest request = new AdRequest.Builder().build();
            adMobMainBanner.loadAd(request);

            // The cast throws ClassCastException unless the manager was built with an Activity.
            mainBannerLayout = ((Activity) context).findViewById(R.id.banner_main);
            mainBannerLayout.removeAllViews();
            if (!showNext) return;
            mainBannerLayout.addView(adMobMainBanner);

            //check Ad was click or not
            adMobMainBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    countAdMobClick();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("adMobBannerMain", "AdMob/onAdFailedToLoad=" + errorCode);
                    //ad failed to load, so remove it right now!
                    mainBannerLayout.removeAllViews();

                    //trigger StartApp instead AdMob
                    loadStartAppMainBanner(true);

                }
            });

        } else { //load StartApp Banner instead when AdMobBanner cannot load
            // Keeps the caller's showNext, so a refused AdMob banner with showNext false still
            // leaves the slot empty.
            loadStartAppMainBanner(showNext);
        }
    }

    public void loadAdMobExitBanner(final Boolean showNext) {
        if (isAdMobAllowed() && !admobBannerId.isEmpty()) {
            adMobExitBanner = new AdView(context);
            adMobExitBanner.setAdUnitId(admobBannerId);
            // MEDIUM_RECTANGLE is the 300x250 size, larger than the BANNER size used for the main
            // slot.
            adMobExitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);

            AdRequest request = new AdRequest.Builder().build();
            adMobExitBanner.loadAd(request);

            exitBannerLayout = ((Activity) context).findViewById(R.id.banner_exit);
            exitBannerLayout.removeAllViews();
            if (!showNext) return;
            exitBannerLayout.addView(adMobExitBanner);

            //check it was tapped or not
            adMobExitBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    countAdMobClick();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("adMobBannerExit", "onAdFailedToLoad=" + errorCode);
                    //ad failed to load, so we must remove it from the view!
                    exitBannerLayout.removeAllViews();

                    //trigger StartApp instead AdMob
                    loadStartAppExitBanner(true);

                }
            });

        } else { //load StartApp Banner instead when AdMobBanner cannot load
            loadStartAppExitBanner(showNext);
        }
    }

    /**
     * The argument decides whether this call consumes one display: false only checks, true checks
     * and increments. The counter is reset only by the two allowed checks, so callers run one of
     * those first.
     */
    public Boolean checkAdMobMaxInt(Boolean showNext) { //cache #ads appeared today
        int admobIntCache = prefs.getInt("admob_max_int", 0);
        if (admobIntCache < maxAds) { //limit setting
            if (showNext) {
                admobIntCache++;
                prefsEditor.putInt("admob_max_int", admobIntCache).apply();
            }
            Log.i("adMobMaxInt", "true=" + admobIntCache);
            return true;
        } else {
            Log.e("adMobMaxInt", "false=" + admobIntCache);
            return false;
        }
    }

    /**
     * Read, add one, write: each click adds exactly one to today's AdMob click count, which
     * isAdMobAllowed compares with maxAdsClicked.
     */
    public void countAdMobClick() {
        admobClickCount = prefs.getInt("admob_clicked", 0);
        admobClickCount = admobClickCount + 1;
        prefsEditor.putInt("admob_clicked", admobClickCount).apply();
        Log.e("adMobClicked", "count=" + admobClickCount);
    }

    public Boolean isAdMobAllowed() { //reset all counters when the stored date is not today
        //get Current Date
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The date formatted as yyyyMMdd becomes an eight-digit integer, so two calls on the same
        // calendar day give equal values.
        today = Integer.parseInt(sDateFormat.format(Calendar.getInstance().getTime()));

        // On first use the key is missing and reads 0; storing today here means the first run does
        // not trigger a reset.
        if (prefs.getInt("date_ads", 0) == 0) {
            prefsEditor.putInt("date_ads", today).apply();
        }
        storedDate = prefs.getInt("date_ads", 0);

        // Both providers' counters are cleared together, so whichever allowed check runs first on
        // a new day does the reset for both.
        if (!storedDate.equals(today)) {
            //Reset CACHE value, as it won't be updated automatically when date change
            prefsEditor.putInt("date_ads", today);
            prefsEditor.putInt("admob_clicked", 0);
            prefsEditor.putInt("admob_max_int", 0);
            prefsEditor.putInt("startapp_clicked", 0);
            prefsEditor.putInt("startapp_max_int", 0).apply();
            Log.e("adMobStatus", "Reset data!");
        }

        admobClickCount = prefs.getInt("admob_clicked", 0);
        clickLimit = maxAdsClicked;

        // With a click cap of 2, counts 0 and 1 allow ads and a count of 2 blocks AdMob until the
        // day changes.
        if (admobClickCount < clickLimit) {
            //CHECK LIMIT STRING COUNT < INT COUNT
            //allow to display ads
            Log.i("adMobStatus", "true=" + admobClickCount);
            return true;
        } else {
            Log.e("adMobStatus", "false=" + admobClickCount);
            return false;
        }
    }

    //-------------------------------------------------STARTAPP-
    public void initStartApp() {
        // Skips setup when StartApp clicks are over the cap or no app id is set, leaving
        // startAppAd as it was.
        if (!isStartAppAllowed() || startAppId.isEmpty()) return;
        //initialize StartApp
        startAppAd = new StartAppAd(context);

        StartAppSDK.init(context, startAppId, false);
        StartAppAd.disableSplash();
    }

    public void showStartAppInterstitial(final String showNext, final String adType) {

        // Same guard as the AdMob loader plus the startapp_int flag and the app id check; a
        // refusal passes the chain straight on to AdMob.
        if (!isStartAppAllowed() || !checkStartAppMaxInt(false) || !startAppInterstitial ||
                startAppId.isEmpty()) {
            Log.e("startAppInt", "Limit=startAppStatus/startAppMaxInt");
            if (showNext.equals("AdMob")) { //skip STARTAPP because of the limit
                // The chained AdMob call gets "default" rather than the caller's adType, which
                // AdMob does not use.
                loadAdMobInterstitial("null", "default");
            }
            return; //don't continue!
        }

        // initStartApp runs before loadAd, so the listeners below read the StartAppAd created just
        // now.
        initStartApp();

        //load and show StartApp interstitial
        startAppAd.loadAd(StartAppAd.AdMode.valueOf(pickAdType(adType)), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                /*fires when onAdFailedToReceive is not fired*/
                if (checkStartAppMaxInt(true)) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad hiddenAd) {
                            if (showNext.equals("AdMob")) {
                                loadAdMobInterstitial("null", "default");
                            }
                        }

                        @Override
                        public void adClicked(Ad clickedAd) {
                            countStartAppClick();
                        }

                        @Override
                        public void adNotDisplayed(Ad adUn) {
                            //startApp ad failed to show, so go to AdMob
                            Log.e("startAppInt", "adNotDisplayed=" + adUn.getErrorMessage());
                            if (showNext.equals("AdMob")) {
                                loadAdMobInterstitial("null", "default");
                            }
                        }

                        @Override
                        public void adDisplayed(Ad displayedAd) {
                        }
                    });
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad adUn) {
                //startApp ad load failed, so continue to AdMobInt
                Log.e("startAppInt", "onFailedToReceiveAd=" + adUn.getErrorMessage());
                if (showNext.equals("AdMob")) {
                    loadAdMobInterstitial("null", "default");
                }
            }
        });


        //video ad callback
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                if (showNext.equals("AdMob")) {
                    loadAdMobInterstitial("null", "default");
                }
            }
        });

    }

    /**
     * Only "default" is resolved from config; any other value is returned as given without the
     * check below.
     */
    public String pickAdType(String adType) {
        String ad_type;
        String[] adTypes;
        if (adType.equals("default")) { //use default adType from config
            // A config of "VIDEO , AUTOMATIC" splits on commas with the spaces around them
            // removed, giving VIDEO and AUTOMATIC.
            adTypes = startAppAdType.trim().split("\\s*,\\s*");
        } else { //custom adType is used as given

            return adType;
        }
        //select one adType from array at random
        ad_type = adTypes[new Random().nextInt(adTypes.length)];

        //sanity check to prevent Config error
        String[] VALID_TYPES = {"VIDEO", "AUTOMATIC", "OFFERWALL", "REWARDED_VIDEO"};
        // Any non-zero count means a match; the comparison is case-sensitive, so "video" counts
        // zero and falls back to AUTOMATIC.
        matchCount = 0;
        for (String type : VALID_TYPES) {
            if (type.equals(ad_type)) {
                matchCount++;
            }
            Log.d("getAdType", "VAL=" + type + "|count=" + Integer.toString(matchCount));
        }
        if (matchCount > 0) {
            Log.i("getAdType", "VALID=" + ad_type);
            return ad_type;
        } else { //invalid = reset!
            Log.i("getAdType", "INVALID=AUTOMATIC");
            return "AUTOMATIC";
        }
    }

    /**
     * The Banner is created and the slot cleared before the allowed check, so a refused StartApp
     * banner leaves the slot empty.
     */
    public void loadStartAppMainBanner(final Boolean showNext) {
        if (startAppId.isEmpty()) return;
        initStartApp();
        //initiate
        startAppMainBanner = new Banner(context);

        //layout setting
        mainBannerLayout = ((Activity) context).findViewById(R.id.banner_main);
        bannerLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        // Pins the full-width banner to the bottom of the FrameLayout slot.
        bannerLayoutParams.gravity = Gravity.BOTTOM;

        mainBannerLayout.removeAllViews();

        // The StartApp click cap is checked only here, after the slot was emptied, so showNext
        // false always hides the slot.
        if (!showNext || !isStartAppAllowed()) return;

        mainBannerLayout.addView(startAppMainBanner, bannerLayoutParams);
        startAppMainBanner.setBannerListener(new BannerListener() {

            @Override
            public void onReceiveAd(View banner) { //called when Ad arrive and ready to be shown!

            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                Log.e("startAppBannerMain", "onFailedToReceiveAd=" + banner);
            }

            @Override
            public void onClick(View banner) {
                //called when user taps the StartApp banner
                countStartAppClick();
            }
        });
    }

    /**
     * Mirrors the main banner loader for the exit slot, including emptying the slot before the
     * allowed check.
     */
    public void loadStartAppExitBanner(final Boolean showNext) {
        if (startAppId.isEmpty()) return;
        initStartApp();

        //initiate
        startAppExitBanner = new Banner(context);

        //layout setting
        exitBannerLayout = ((Activity) context).findViewById(R.id.banner_exit);
        FrameLayout.LayoutParams bannerParameters =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // NO_GRAVITY leaves the banner at the FrameLayout's default top-left position rather than
        // bottom-aligned like the main banner.
        bannerParameters.gravity = Gravity.NO_GRAVITY;

        exitBannerLayout.removeAllViews();

        if (!showNext || !isStartAppAllowed()) return; //skip if not allowed

        exitBannerLayout.addView(startAppExitBanner, bannerParameters);

        startAppExitBanner.setBannerListener(new BannerListener() {

            @Override
            public void onReceiveAd(View banner) {
                //called when Ad arrive and ready to be shown!
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                Log.e("startAppBannerExit", "onFailedToReceiveAd");
            }

            @Override
            public void onClick(View banner) {
                //called when user taps the StartApp banner
                countStartAppClick();
            }
        });
    }

    /**
     * Uses the same maxAds limit as AdMob but its own key, so each provider can show up to maxAds
     * interstitials a day.
     */
    public Boolean checkStartAppMaxInt(Boolean showNext) { //cache #ads appeared today
        int startAppIntCache = prefs.getInt("startapp_max_int", 0);
        if (startAppIntCache < maxAds) { //limit setting
            if (showNext) {
                startAppIntCache++;
                prefsEditor.putInt("startapp_max_int", startAppIntCache).apply();
            }
            Log.i("startAppMaxInt", "true=" + startAppIntCache);
            return true;
        } else {
            Log.e("startAppMaxInt", "false=" + startAppIntCache);
            return false;
        }
    }

    /**
     * Same read, add one, write as countAdMobClick, on the StartApp key checked by
     * isStartAppAllowed.
     */
    public void countStartAppClick() {
        startAppClickCount = prefs.getInt("startapp_clicked", 0);
        startAppClickCount = startAppClickCount + 1;
        prefsEditor.putInt("startapp_clicked", startAppClickCount).apply();
        Log.e("startAppClicked", "count=" + startAppClickCount);
    }

    /**
     * Repeats the AdMob day check and reset on the same keys, so it clears the AdMob counters too
     * when the day changes.
     */
    public Boolean isStartAppAllowed() { //reset all counters when the stored date is not today
        //get Current Date
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        today = Integer.parseInt(sDateFormat.format(Calendar.getInstance().getTime()));

        if (prefs.getInt("date_ads", 0) == 0) {
            prefsEditor.putInt("date_ads", today).apply();
        }

        storedDate = prefs.getInt("date_ads", 0);

        if (!storedDate.equals(today)) {
            //Reset CACHE value
            prefsEditor.putInt("date_ads", today);
            prefsEditor.putInt("admob_clicked", 0);
            prefsEditor.putInt("admob_max_int", 0);
            prefsEditor.putInt("startapp_clicked", 0);
            prefsEditor.putInt("startapp_max_int", 0).apply();
            Log.e("startAppStatus", "Reset data!");
        }

        startAppClickCount = prefs.getInt("startapp_clicked", 0);
        clickLimit = maxAdsClicked;

        // Only StartApp clicks are compared here; AdMob clicks over the cap do not block StartApp.
        if (startAppClickCount < clickLimit) {
            //CHECK LIMIT STRING COUNT < INT COUNT
            //allow to display ads
            Log.i("StartAppStatus", "true=" + startAppClickCount);
            return true;
        } else {
            Log.e("StartAppStatus", "false=" + startAppClickCount);
            return false;
        }
    }

}
