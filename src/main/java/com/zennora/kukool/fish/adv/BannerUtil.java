/*
 * Creates one AdMob banner laid over the activity's content at the bottom centre, starts its load
 * and keeps it GONE. showBanner and removeBanner only toggle its visibility, so both do nothing
 * until init has run.
 */
package com.zennora.kukool.fish.adv;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zennora.kukool.fish.Flycar;

/** The AdMob banner at the bottom of the screen, loaded at init and hidden until shown. */
public class BannerUtil {
    static AdView adView;

    public static void init() {
        adView = new AdView(Flycar.mActivity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.BANNERID);
        // Starts hidden, so the ad can load before showBanner reveals it.
        adView.setVisibility(View.GONE);
        Flycar.mActivity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showBanner() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public static void removeBanner() {
        // Hides rather than destroys, so a later showBanner reuses the same loaded view.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}
