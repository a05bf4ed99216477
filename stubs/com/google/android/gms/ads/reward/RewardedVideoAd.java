// Stand-in for AdMob's RewardedVideoAd interface (old API).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    String getMediationAdapterClassName();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
