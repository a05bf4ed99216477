// Stand-in for AdMob's RewardItem interface.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
