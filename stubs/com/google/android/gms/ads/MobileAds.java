// Stand-in for AdMob's MobileAds (the old API with the rewarded-video singleton); no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    static String appId;
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new Rewarded();
        }
        return rewardedVideoAd;
    }

    /** A video loads at once; show() opens it, plays it to its reward and closes it. */
    static class Rewarded implements RewardedVideoAd {
        private final Handler main = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        /**
         * The ad unit id is ignored and loading always succeeds, unlike AdMob, which fetches the
         * video over the network.
         */
        public void loadAd(String adUnitId, AdRequest request) {
            main.post(() -> {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Unlike a real video, nothing plays here: one posted task runs every callback in order
         * and grants a fixed reward of 1.
         */
        public void show() {
            if (!loaded) return;
            loaded = false;
            main.post(() -> {
                if (listener == null) return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                    public String getType() { return "reward"; }
                    public int getAmount() { return 1; }
                });
                listener.onRewardedVideoAdClosed();
            });
        }

        public String getMediationAdapterClassName() {
            return null;
        }

        public void pause(Context context) {
        }

        public void resume(Context context) {
        }

        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
