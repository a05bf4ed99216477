// Stand-in for AdMob's InterstitialAd (old API): an ad loads at once; show() opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AdMob's network fetch, loading here always succeeds, posting onAdLoaded to the main
     * looper.
     */
    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
