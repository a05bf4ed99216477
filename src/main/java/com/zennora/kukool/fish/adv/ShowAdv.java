/*
 * Entry point the game uses for ads. init starts the Mobile Ads SDK and then the banner,
 * interstitial and rewarded helpers. showAdvByType sends a numeric type to one of these helpers on
 * the UI thread, running init first if needed. Two bridge methods give rewarded video availability
 * to Lua, one through a named Lua method and one through a callback handle run on the GL thread.
 * reportAds builds a JSON record of device, app and ad event fields, encrypts it with
 * Util.encryptDES and passes the result to Lua.
 */
package com.zennora.kukool.fish.adv;

import com.google.android.gms.ads.MobileAds;
import com.zennora.kukool.fish.Flycar;
import com.zennora.kukool.fish.LuaJavaBridgeCommon;
import com.zennora.kukool.fish.util.Util;

import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;

public class ShowAdv {
    private static final String TAG = "ShowAdv";
    /**
     * Set by init. showAdvByType runs init when this is false, while closeBanner only logs and
     * returns.
     */
    public static boolean isInit = false;

    public static void init() {
        Util.logv(TAG, "banner.......");
        // The SDK is initialized with the app id before the helpers. RewardAdUtil.init starts a
        // preload right away.
        MobileAds.initialize(Flycar.mContext, Constants.APPID);//初始化admob
        BannerUtil.init();
        InterstitialUtil.init();
        RewardAdUtil.init();
        isInit = true;
    }

    /**
     * Type 0 shows the banner, 1 an interstitial, 2 an interstitial with the "video" argument, and
     * 3 the rewarded video. Any other value does nothing.
     */
    public static void showAdvByType(int type, boolean isReplaceReWard) {
        Util.logv(TAG, "显示广告，type=" + type);
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    init();
                }
                if (type == 0) {
                    BannerUtil.showBanner();
                } else if (type == 1) {
                    InterstitialUtil.ShowInterstitialAd(null);
                } else if (type == 2) {
                    boolean isCloseReplaceReWard = !isReplaceReWard;
                    // Stored before the VIP check, so it is updated even when nothing is shown.
                    isReplaceRewardVideo = isReplaceReWard;
                    // A VIP player sees nothing unless isReplaceReWard is true. For example, isVip
                    // true with isReplaceReWard false skips the ad, while isReplaceReWard true
                    // shows it whatever the VIP state.
                    if (isCloseReplaceReWard & Flycar.isVip) {
                        Util.logv(TAG, "vipvip~~~~");
                    } else {
                        InterstitialUtil.ShowInterstitialAd("video");
                    }
                } else if (type == 3) {
                    RewardAdUtil.showRewardAdv();
                }
            }
        });
    }

    public static boolean isReplaceRewardVideo = false;

    public static void closeBanner() {
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    Util.logv(TAG, "广告部分还未初始化，请在activity的oncreat方法里面调用init进行初始化");
                    return;
                }
                BannerUtil.removeBanner();
            }
        });
    }

    public static void isRewaredVideoValid() {
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply goes through the same hasRewaredVideo Lua method that
                // onRewardedVideoAdLoaded uses.
                PSNative.callLuaMethod1("hasRewaredVideo", RewardAdUtil.getHasLoadedAdv() ? "true" : "false");
            }
        });
    }

    static boolean hasLoadedAds = false;

    /**
     * The loaded state is read on the UI thread, then handed to the GL thread with this call's
     * runnable. There the Lua callback receives "true" or "false".
     */
    public static void getRewardVideohsaLoaded(final int callback){
        // Reset before the UI thread reads the state. The callback uses the local loaded value,
        // not this field.
        hasLoadedAds = false;
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = hasLoadedAds = RewardAdUtil.getHasLoadedAdv();
                ((Flycar) Flycar.mActivity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // loaded+"" turns the boolean into "true" or "false".
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,loaded+"");
                    }
                });

            }

        });
    }

    /**
     * Any ad argument given as an empty string leaves its key out. For example, RewardAdUtil
     * always passes "" for ads_loc, so its reports never have that key.
     */
    public static void reportAds(String ads_id, String ads_type, String event_type, String ads_loc, String ads_source) {
        String sign = "";
        TimeZone tz = TimeZone.getDefault();
        String tzId = tz.getID();
        String tzName = tz.getDisplayName(false, TimeZone.SHORT);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("android_id", PSNative.getAndroidId());
            jsonObject.put("app_version", LuaJavaBridgeCommon.getVersionName(Flycar.mContext) + "");
            jsonObject.put("channel", Util.getChannelName(Flycar.mContext));
            jsonObject.put("client_time", System.currentTimeMillis() + "");
            jsonObject.put("client_tz", tzName);
            jsonObject.put("client_tz_id", tzId);
            jsonObject.put("imei", PSNative.getImei());
            jsonObject.put("pkgname", Flycar.mContext.getPackageName());
            jsonObject.put("version_code", LuaJavaBridgeCommon.getVersionCode() + "");
            if (!ads_id.equals("")) {
                jsonObject.put("ads_id", ads_id);
            }
            if (!ads_type.equals("")) {
                jsonObject.put("ads_type", ads_type);
            }
            if (!event_type.equals("")) {
                jsonObject.put("event_type", event_type);
            }
            if (!ads_loc.equals("")) {
                jsonObject.put("ads_loc", ads_loc);
            }
            if (!ads_source.equals("")) {
                jsonObject.put("ads_source", ads_source);
            }

        } catch (Exception e) {
            Util.logv("pxlencryptDES Exception:", e.toString());
            e.printStackTrace();
        }

        // Concatenation uses the JSONObject's toString, which gives the JSON text.
        String encryptData = jsonObject + "";
        try {
            sign = Util.encryptDES(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Util.logv("pxl getSign encryptDES aaa:", sign);

        // The encrypted record is handed to the Lua method reportAdsByLua.
        PSNative.callLuaMethod1("reportAdsByLua", sign);
    }
}
