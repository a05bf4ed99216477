/*
 * Wraps the Mobile Ads rewarded video singleton. init gets it for the game activity, registers one
 * listener instance and starts a preload. The static isCompleted flag lets only one load request
 * be pending: a preload clears it, and the loaded or failed callback sets it again. Each request,
 * response, exposure and close is reported through ShowAdv.reportAds. Lua is told through PSNative
 * when a video has loaded, when it opens, and when an ad that earned a reward is closed. Every
 * close starts the next preload.
 */
package com.zennora.kukool.fish.adv;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zennora.kukool.fish.Flycar;
import com.zennora.kukool.fish.util.Util;

import org.cocos2dx.utils.PSNative;

public class RewardAdUtil implements RewardedVideoAdListener {
    private static final String TAG = "pxl RewardAdUtil";

    /**
     * Set only by init. Every method except lifeCycleCall uses it without a null check, so init
     * must run before them.
     */
    static RewardedVideoAd mRewardedVideoAd;
    /**
     * True while no load request is pending. It starts true so the first preload can send a
     * request.
     */
    static boolean isCompleted = true;
    private static boolean failLoad = false;

    public static void init() {
        RewardAdUtil rewardAdUtil = new RewardAdUtil();
        // The same activity is passed again to resume, pause and destroy in lifeCycleCall.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Flycar.mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardAdUtil);
        preloadRewardAdv();
    }

    public static void preloadRewardAdv() {
        Util.logv(TAG, "start to load reward adv audio");
        // The check and the loadAd call are posted to the UI thread, so callers on the GL thread
        // can use this method too.
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request goes out only when no ad is loaded and none is pending. For example, a
                // second call made before onRewardedVideoAdLoaded finds isCompleted false and only
                // logs.
                if (!getHasLoadedAdv() & isCompleted) {
                    Util.logv(TAG, "do preload 111!");
                    isCompleted = false;
                    // The request event is reported before loading. The matching response is
                    // reported in onRewardedVideoAdLoaded.
                    ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "request", "", "");
                    mRewardedVideoAd.loadAd(Constants.REWARDVIDEOID,
                            new AdRequest.Builder().build());
                } else {
                    Util.logv(TAG, "do not need preload!");
                }
            }
        });
    }

    public static void showRewardAdv() {
        Util.logv(TAG, "start to show rewared adv t");
        // When no ad is ready this does nothing and starts no preload. Lua learns about
        // availability from the hasRewaredVideo callbacks.
        if (getHasLoadedAdv()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "close", "", "");
        Util.logv(TAG, "onRewardedVideoAdClosed ");
        // The shown ad is used up, so the next one is preloaded after every close.
        preloadRewardAdv();
        // earnedReward is set only in onRewarded, so the game reward goes to Lua only when the user
        // earned it before closing. It is cleared first so a later close without a reward grants
        // nothing.
        if (earnedReward != null) {
            Util.logv(TAG, "onRewardedVideoAdClosed 123");
            earnedReward = null;
            PSNative.callLuaMethod1("getRewardByAdv", "reward");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        failLoad = true;
        // Clearing the pending state lets the next preloadRewardAdv call send a new request. No
        // retry is scheduled here.
        isCompleted = true;
        Util.logv(TAG, "onRewardedVideoAdFailedToLoad " + errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // This is reset before anything else, so a preload that follows is not blocked by the
        // finished request.
        isCompleted = true;
        Util.logv(TAG, "onRewardedVideoAdLoaded ");
        PSNative.callLuaMethod1("hasRewaredVideo", "true");
        Util.logv(TAG, "onRewardedVideoAdLoaded VideoName:" + mRewardedVideoAd.getMediationAdapterClassName());
        // The mediation adapter class name chooses the source label in the response report. The
        // Unity, Applovin and Mintegral adapters each get their own label, and a null name or any
        // other name is reported as admob.
        if (mRewardedVideoAd.getMediationAdapterClassName() != null) {

            if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.google.ads.mediation.unity.UnityAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "response", "", "Unity");
            } else if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.applovin.mediation.ApplovinAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "response", "", "Applovin");
            } else if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.zennora.kukool.fish.adv.mintegral.rewardadapter.MTGToAdmobRewardVideoAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "response", "", "Mintegral");
            } else {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "response", "", "admob");
            }
        } else {
            ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "response", "", "admob");
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        // The source label is chosen the same way as in onRewardedVideoAdLoaded, with the event
        // reported as exposure.
        if (mRewardedVideoAd.getMediationAdapterClassName() != null) {
            if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.google.ads.mediation.unity.UnityAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "exposure", "", "Unity");
            } else if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.applovin.mediation.ApplovinAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "exposure", "", "Applovin");
            } else if (mRewardedVideoAd.getMediationAdapterClassName().equals("com.zennora.kukool.fish.adv.mintegral.rewardadapter.MTGToAdmobRewardVideoAdapter")) {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "exposure", "", "Mintegral");
            } else {
                ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "exposure", "", "admob");
            }
        } else {
            ShowAdv.reportAds(Constants.REWARDVIDEOID, "advert_video", "exposure", "", "admob");
        }

        PSNative.callLuaMethod1("rewardVideoHasOpened", "true");
        Util.logv(TAG, "onRewardedVideoAdLoaded onRewardedVideoAdOpened");
    }

    /**
     * An instance field on the single listener created in init. It holds the earned reward until
     * onRewardedVideoAdClosed takes it.
     */
    RewardItem earnedReward = null;

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Util.logv(TAG, "onRewarded currency = " + rewardItem.getType() + " amount:" + rewardItem.getAmount());
        // Only stored here. The game reward is sent to Lua when the ad closes.
        earnedReward = rewardItem;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Type strings are matched exactly, and any other string is ignored. Calls made before init,
     * while mRewardedVideoAd is still null, are skipped.
     */
    public static void lifeCycleCall(String type) {
        if (mRewardedVideoAd != null) {
            if (type.equals("onResume")) {
                mRewardedVideoAd.resume(Flycar.mActivity);
            } else if (type.equals("onPause")) {
                mRewardedVideoAd.pause(Flycar.mActivity);
            } else if (type.equals("onDestroy")) {
                mRewardedVideoAd.destroy(Flycar.mActivity);
            }
        }
    }

    public static boolean getHasLoadedAdv() {
        // Every availability check writes a log entry.
        boolean loaded = mRewardedVideoAd.isLoaded();
        Util.logv(TAG, "rewared adv isHas :" + loaded);
        return loaded;
    }
}
