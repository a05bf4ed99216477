/*
 * Holds a single AdMob interstitial: init creates it, sets the listener and starts the first load.
 * ShowInterstitialAd shows the ad when it is loaded and otherwise starts another load. showingTag
 * keeps the tag of the current show until onAdClosed reads it and clears it.
 */
package com.zennora.kukool.fish.adv;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennora.kukool.fish.Flycar;
import com.zennora.kukool.fish.util.Util;

import org.cocos2dx.utils.PSNative;

/**
 * The AdMob interstitial, reloaded after each close; its request, exposure and close are reported
 * like the rewarded video's. One shown as "video" in place of a rewarded video
 * (ShowAdv.isReplaceRewardVideo) grants that reward when it closes.
 */
public class InterstitialUtil {
    private static final String TAG = "pxl InterstitialUtil";
    static InterstitialAd mInterstitialAd;
    static String showingTag;

    public static void init() {
        mInterstitialAd = new InterstitialAd(Flycar.mActivity);
        mInterstitialAd.setAdUnitId(Constants.INTERSTITIALID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                ShowAdv.reportAds(Constants.INTERSTITIALID, "advert_interstitial", "exposure", "", "admob");
            }

            @Override
            public void onAdClosed() {
                ShowAdv.reportAds(Constants.INTERSTITIALID, "advert_interstitial", "close", "", "");
                // The reward goes to Lua only when the show was tagged "video" and the replace
                // flag is set at close time.
                if ("video".equals(showingTag) && ShowAdv.isReplaceRewardVideo) {
                    PSNative.callLuaMethod1("getRewardByAdv", "reward");
                }
                showingTag = null;
                // Loading again on close keeps an ad ready for the next show.
                load();
            }
        });
        load();
    }

    private static void load() {
        ShowAdv.reportAds(Constants.INTERSTITIALID, "advert_interstitial", "request", "", "");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowInterstitialAd(String tag) {
        if (mInterstitialAd.isLoaded()) {
            showingTag = tag;
            mInterstitialAd.show();
        } else {
            Util.logv(TAG, "interstitial not loaded yet");
            // A call made while nothing is loaded shows nothing; each such call reports another
            // request and starts another load.
            load();
        }
    }
}
