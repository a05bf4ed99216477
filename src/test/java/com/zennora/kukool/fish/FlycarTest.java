/*
 * Drives the game activity Flycar under Robolectric and reads back what it passed to the Lua
 * bridge, analytics, billing and ad classes as recorded lists. Flycar and its helpers keep flags
 * and callback ids in static fields, so coldStart resets them before each test and again mid-test
 * to act as a new process. Timing is driven by idling the main looper for virtual seconds. The
 * loading progress thread is the exception: it runs on real time and is awaited by polling. Tests
 * cover loading, time-away tracking, purchases and VIP queries, idle detection, ad display and
 * reporting, lifecycle forwarding, and activity result routing.
 */
package com.zennora.kukool.fish;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ironsource.c.t;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.zennora.data.open.Recorded;
import com.zennora.kukool.fish.adv.Constants;
import com.zennora.kukool.fish.adv.RewardAdUtil;
import com.zennora.kukool.fish.adv.ShowAdv;
import com.zennora.kukool.fish.payutils.PlayStore;
import com.zennora.kukool.fish.util.FaceBookLoginTool;
import com.zennora.kukool.fish.util.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FlycarTest {
    /**
     * Product JSON in the form Lua passes it: PACK is bought through doLechangPayAction and VIP
     * through doLechangPayActionSub.
     */
    static final String PACK = "{\"id\":\"fish_diamond_01\",\"price\":\"$0.99\",\"diamond\":\"60\"}";
    static final String VIP = "{\"id\":\"vip_01\",\"price\":\"$4.99\",\"diamond\":\"0\"}";
    /**
     * The Lua call expected for a failed purchase; its PayGoods is 1000, not the product id.
     */
    static final String FAIL = "showPayResult {\"Payresult\":\"fail\",\"PayGoods\":\"1000\"}";
    ActivityController<Flycar> controller;

    /** What a new process starts with. */
    @Before
    public void coldStart() throws Exception {
        Recorded.reset();
        Cocos2dxLuaJavaBridge.calls.clear();
        TDGAVirtualCurrency.orders.clear();
        PlayStore.reset(false);
        // Static flags persist between tests in the same class loader, so each one is set back
        // here.
        Flycar.isNewUser = Flycar.isVip = Flycar.isNeedQueryVip = Flycar.isNeedRemove = false;
        Flycar.GooglePayInitType = 0;
        LuaJavaBridgeCommon.isLuaFunctioninit = false;
        LuaJavaBridgeCommon.backTimeDifference = LuaJavaBridgeCommon.VipLuaJavaCallback = 0;
        LuaJavaBridgeCommon.allMoneyInfoLocalCallback = LuaJavaBridgeCommon.allDiamondInfoLocalCallback = 0;
        ShowAdv.isInit = false;
        // Destroys the shared rewarded video instance so no loaded ad carries over into the next
        // launch.
        MobileAds.getRewardedVideoAdInstance(null).destroy(null);
    }

    Flycar launch() {
        controller = Robolectric.buildActivity(Flycar.class).setup();
        return controller.get();
    }

    /**
     * Runs main-looper tasks due within the given virtual seconds; idle(0) runs only what is
     * already due.
     */
    static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lua calls other than the ad reports. */
    static List<String> lua() {
        // Drops the encrypted ad reports so assertions see only game-facing calls in order.
        return Cocos2dxLuaJavaBridge.calls.stream().filter(s -> !s.startsWith("reportAdsByLua"))
                .collect(Collectors.toList());
    }

    /**
     * Each ad report is a Lua call whose argument is Base64 of DES/ECB/PKCS5 ciphertext under the
     * app's des_key string resource. This method reverses that into JSON, keeping call order.
     */
    static List<JSONObject> reports() throws Exception {
        Context app = Flycar.mContext;
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(app.getString(R.string.des_key).getBytes("UTF-8"))));
        List<JSONObject> out = new ArrayList<>();
        for (String call : Cocos2dxLuaJavaBridge.calls) {
            if (call.startsWith("reportAdsByLua ")) {
                // 15 is the length of the prefix reportAdsByLua including its trailing space.
                byte[] plain = des.doFinal(Base64.decode(call.substring(15), Base64.DEFAULT));
                out.add(new JSONObject(new String(plain, "UTF-8")));
            }
        }
        return out;
    }

    /**
     * Summarises each report as type/event/source, with empty text for missing fields, joined by
     * spaces for a one-line comparison.
     */
    static String events(List<JSONObject> reports) {
        return reports.stream().map(r -> r.optString("ads_type") + "/" + r.optString("event_type") + "/"
                + r.optString("ads_source")).collect(Collectors.joining(" "));
    }

    /**
     * The banner is added directly to the content frame, so only direct children are searched.
     */
    static AdView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        }
        throw new AssertionError("no banner");
    }

    /** Lets the progress thread (real time, 150 ms steps) reach 100, then runs what it posted. */
    static void awaitProgressEnd() throws InterruptedException {
        // Polls for up to about four seconds for index_progress to reach 100, sleeps past the last
        // step, then runs the UI updates it posted.
        for (int i = 0; i < 200 && Flycar.index_progress < 100; i++) Thread.sleep(20);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchShowsLoadingScreenUntilLuaIsReadyOrTenSeconds() throws Exception {
        Flycar activity = launch();
        SeekBar bar = activity.findViewById(R.id.CustomProgressBar);
        assertEquals("V 1.0.0", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
        // The bar shows 50 at launch and index_progress is still 50 after one virtual second,
        // before climbing to 100.
        assertEquals(50, bar.getProgress());
        assertTrue(Flycar.isNewUser);
        idle(1);
        assertEquals(50, Flycar.index_progress);
        idle(1);
        awaitProgressEnd();
        assertEquals(100, bar.getProgress());
        // At 100 the wait layout stays until Lua is ready or the timeout passes: visible at about
        // nine virtual seconds after launch, gone after ten.
        assertEquals(View.VISIBLE, Flycar.wait_layout.getVisibility());
        idle(7);
        assertEquals(View.VISIBLE, Flycar.wait_layout.getVisibility());
        idle(1);
        assertEquals(View.GONE, Flycar.wait_layout.getVisibility());
        // A first run counts as a new user, so it records the new-user loading event and $register
        // but not $login.
        List<String> first = Recorded.ids();
        assertTrue(first.containsAll(List.of("loading_newjdt_show", "loading_jdt_show", "$register")));
        assertFalse(first.contains("$login"));

        controller.pause().stop().destroy();
        // The second launch follows coldStart but keeps stored preferences, so the user is no
        // longer new.
        coldStart();
        activity = launch();
        assertFalse(Flycar.isNewUser);
        // Lua reporting ready removes the wait layout as soon as progress ends, without waiting
        // for the timeout.
        LuaJavaBridgeCommon.initLuaFunction(1, 2, 3);
        idle(2);
        awaitProgressEnd();
        assertEquals(View.GONE, Flycar.wait_layout.getVisibility());
        List<String> later = Recorded.ids();
        // Recorded.ids still holds the first launch's entries here, so only entries added since
        // then are compared.
        later = later.subList(first.size(), later.size());
        assertTrue(later.containsAll(List.of("loading_jdt_show", "$login")));
        assertFalse(later.contains("loading_newjdt_show") || later.contains("$register"));
    }

    @Test
    public void timeAwayIsSetOnTheNextStart() throws Exception {
        launch();
        assertEquals(0, LuaJavaBridgeCommon.backTimeDifference);
        // Pausing stores the current time under backTime.
        controller.pause();
        long saved = Util.readLongSharedPreference("backTime");
        assertNotEquals(0, saved);
        idle(30);
        controller.stop().destroy();
        // Stopping 30 virtual seconds later rewrites backTime, so it moves forward by 30000 ms,
        // within 500.
        assertEquals(saved + 30_000, Util.readLongSharedPreference("backTime"), 500);
        idle(90);
        coldStart();
        launch();
        // The next start gives Lua the seconds between the last stop and now: 90.
        assertEquals(90, LuaJavaBridgeCommon.backTimeDifference);
    }

    @Test
    public void buyUnpaidFailsAndWithoutNetworkToasts() {
        Flycar activity = launch();
        // With billing unpaid, the order is logged to analytics as a request with price 0.99 USD
        // and 60 diamonds, and Lua receives FAIL.
        Flycar.doLechangPayAction(PACK);
        idle(0);
        assertEquals("request fish_diamond_01 0.99 USD 60.0 GooglePay", TDGAVirtualCurrency.orders.get(Flycar.localSign));
        assertEquals(List.of(FAIL), lua().stream().filter(s -> s.startsWith("showPayResult")).collect(Collectors.toList()));
        Flycar.doLechangPayActionSub(VIP);
        idle(0);
        assertEquals(List.of(FAIL, FAIL), lua().stream().filter(s -> s.startsWith("showPayResult")).collect(Collectors.toList()));

        // Clearing the active network and broadcasting the change makes the next purchase show the
        // check_NetWork toast, with no new showPayResult call.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        Flycar.doLechangPayAction(PACK);
        idle(0);
        assertEquals(activity.getString(R.string.check_NetWork), ShadowToast.getTextOfLatestToast());
        assertEquals(2, lua().stream().filter(s -> s.startsWith("showPayResult")).count());
    }

    @Test
    public void buyPaidGrantsRecordsAndConsumesOnlyInApp() throws Exception {
        PlayStore.reset(true);
        launch();
        Flycar.doLechangPayAction(PACK);
        idle(0);
        // The last Lua call is showPayResult followed by the result JSON, whose order id starts
        // with GPA.
        JSONObject result = new JSONObject(lua().get(lua().size() - 1).substring("showPayResult ".length()));
        assertEquals("success", result.getString("Payresult"));
        assertEquals("fish_diamond_01", result.getString("PayGoods"));
        assertTrue(result.getString("OrderId").startsWith("GPA."));
        assertEquals("success", TDGAVirtualCurrency.orders.get(Flycar.localSign));
        // The in-app item is consumed after granting, so the account no longer owns it, while the
        // subscription stays owned.
        assertFalse(PlayStore.owns("fish_diamond_01"));
        assertTrue(Recorded.ids().contains("fish_diamond_01_succeed"));

        Flycar.doLechangPayActionSub(VIP);
        idle(0);
        assertTrue(lua().get(lua().size() - 1).contains("\"PayGoods\":\"vip_01\""));
        assertTrue(PlayStore.owns("vip_01"));
    }

    @Test
    public void vipQueryWaitsForBillingSetupAndAnswersPaidOrNot() {
        // Only create runs, so billing setup is still pending when queryIsVip is called.
        controller = Robolectric.buildActivity(Flycar.class).create();
        LuaJavaBridgeCommon.initLuaFunction(1, 2, 3);
        Flycar.queryIsVip();
        // The answer to callback 3 is held back until the main looper runs the billing setup.
        assertFalse(lua().contains("#3 false"));
        idle(0);
        assertTrue(lua().contains("#3 false"));
        assertFalse(Flycar.isVip);

        PlayStore.reset(true);
        // The banner is shown before the VIP purchase, and a positive VIP query then hides it and
        // sets isVip.
        ShowAdv.showAdvByType(0, false);
        idle(0);
        assertEquals(View.VISIBLE, banner(controller.get()).getVisibility());
        Flycar.doLechangPayActionSub(VIP);
        idle(0);
        Flycar.queryIsVip();
        idle(0);
        assertEquals("#3 true", lua().get(lua().size() - 1));
        assertTrue(Flycar.isVip);
        assertEquals(View.GONE, banner(controller.get()).getVisibility());
    }

    @Test
    public void idleThirtySecondsTellsLuaAndTheNextTouchClearsIt() {
        launch();
        // Nothing is sent after 29 idle seconds; the 30th second sends longTimeHasNotClick true.
        idle(29);
        assertFalse(lua().contains("longTimeHasNotClick true"));
        idle(1);
        assertTrue(lua().contains("longTimeHasNotClick true"));
        Flycar.restTime();
        idle(0);
        // The first touch after the idle notice sends false; the second sends nothing more.
        Flycar.restTime();
        idle(0);
        assertEquals(1, lua().stream().filter(s -> s.equals("longTimeHasNotClick false")).count());
        assertEquals("longTimeHasNotClick false", lua().get(lua().size() - 1));
    }

    @Test
    public void adsShowByTypeAndReportEachEvent() throws Exception {
        Flycar activity = launch();
        // On launch the only non-report Lua call announces a loaded rewarded video.
        assertEquals(List.of("hasRewaredVideo true"), lua());
        ShowAdv.isRewaredVideoValid();
        // In order come the validity check, the loaded query for callback 7, and then type 3, a
        // rewarded video that opens, rewards and reloads.
        ShowAdv.getRewardVideohsaLoaded(7);
        ShowAdv.showAdvByType(3, false);
        idle(0);
        assertEquals(List.of("hasRewaredVideo true", "hasRewaredVideo true", "#7 true", "rewardVideoHasOpened true",
                "getRewardByAdv reward", "hasRewaredVideo true"), lua());
        List<JSONObject> reports = reports();
        // The reports show the interstitial request on launch, then the video's request, response,
        // exposure and close, then the reload's request and response.
        assertEquals("advert_interstitial/request/ advert_video/request/ advert_video/response/admob"
                + " advert_video/exposure/admob advert_video/close/ advert_video/request/ advert_video/response/admob",
                events(reports));
        JSONObject report = reports.get(1);
        assertEquals(Constants.REWARDVIDEOID, report.getString("ads_id"));
        assertEquals("1.0.0 1 googleplay com.zennora.kukool.fish", report.getString("app_version") + " "
                + report.getString("version_code") + " " + report.getString("channel") + " " + report.getString("pkgname"));

        Cocos2dxLuaJavaBridge.calls.clear();
        // With isVip set, type 2 without the second flag reports nothing and type 1 calls no Lua.
        // Type 2 with the flag still shows an interstitial and rewards.
        Flycar.isVip = true;
        ShowAdv.showAdvByType(2, false);
        idle(0);
        assertEquals("", events(reports()));
        ShowAdv.showAdvByType(1, false);
        idle(0);
        assertEquals(List.of(), lua());
        ShowAdv.showAdvByType(2, true);
        idle(0);
        assertEquals(List.of("getRewardByAdv reward"), lua());
        assertEquals("advert_interstitial/exposure/admob advert_interstitial/close/ advert_interstitial/request/", events(reports().subList(0, 3)));

        // Type 0 shows the banner and closeBanner hides it, and the view stays attached.
        ShowAdv.showAdvByType(0, false);
        idle(0);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        ShowAdv.closeBanner();
        idle(0);
        assertEquals(View.GONE, banner(activity).getVisibility());

        // A video closed before its reward is used up all the same, and the next one loads.
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(activity);
        // Showing with no listener and then closing through a fresh listener checks that a close
        // reloads the video even though no reward was delivered.
        video.setRewardedVideoAdListener(null);
        video.show();
        idle(0);
        RewardAdUtil listener = new RewardAdUtil();
        video.setRewardedVideoAdListener(listener);
        listener.onRewardedVideoAdClosed();
        idle(0);
        assertTrue(video.isLoaded());
    }

    @Test
    public void lifecycleSavesThroughLuaHandlesAndKeepsScreenOnWhileStarted() {
        // The keep-screen-on flag is set once started and is cleared after stop.
        controller = Robolectric.buildActivity(Flycar.class).create().start();
        Flycar activity = controller.get();
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        controller.resume().visible().windowFocusChanged(true).pause();
        idle(0);
        // Before initLuaFunction no numbered Lua callback fires during the lifecycle.
        assertFalse(lua().stream().anyMatch(s -> s.startsWith("#")));
        assertTrue(t.a().e.lines.contains("API onPause() 1"));
        assertEquals(activity, t.a().i_2);
        // Focus changes set immersive sticky system UI visibility.
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LuaJavaBridgeCommon.initLuaFunction(11, 12, 13);
        controller.resume().pause().stop();
        idle(0);
        // After init, pause and then stop call callbacks 11 and 12 with empty arguments. Destroy
        // adds two more calls starting with #1, four in all, and unloads the video.
        assertEquals(List.of("#11 ", "#12 "), lua().stream().filter(s -> s.startsWith("#")).collect(Collectors.toList()));
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);
        assertTrue(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
        controller.destroy();
        idle(0);
        assertEquals(4, lua().stream().filter(s -> s.startsWith("#1")).count());
        assertFalse(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
    }

    @Test
    public void activityResultGoesToFacebookThenBilling() {
        Flycar activity = launch();
        Flycar.doLechangPayAction(PACK);
        // Both results reach FaceBookLoginTool's callback manager in call order, and the pending
        // purchase then fails exactly once.
        activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals(List.of("10001 0", "64206 -1"), FaceBookLoginTool.callbackManager.results);
        idle(0);
        assertEquals(1, lua().stream().filter(s -> s.equals(FAIL)).count());
    }
}
