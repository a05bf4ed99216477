/*
 * Flycar is the Cocos2d-x main activity: it loads the native "game" library, starts the analytics
 * and ad SDKs, shows a loading overlay with a simulated progress bar, and sets up IabHelper
 * billing for one-time and subscription purchases that Lua requests. Static fields such as
 * mActivity, mContext, mHelper, localSign and GooglePayInitType are shared between lifecycle
 * callbacks and the static methods reached from Lua. A purchase runs in this order: launch with a
 * payload, compare the payload with localSign, re-query inventory, report to Lua, then consume.
 * mTimerHandler tells Lua when 30 seconds pass without restTime being called. onPause and
 * onDestroy save backTime so the next launch can compute how long the app was away.
 */
package com.zennora.kukool.fish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.applovin.b.n;
import com.ironsource.c.d.c;
import com.ironsource.c.f_2;
import com.ironsource.c.t;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.zennora.data.open.WKDataExt;
import com.zennora.kukool.fish.adv.BannerUtil;
import com.zennora.kukool.fish.adv.RewardAdUtil;
import com.zennora.kukool.fish.adv.ShowAdv;
import com.zennora.kukool.fish.payutils.IabHelper;
import com.zennora.kukool.fish.payutils.IabHelper.IabAsyncInProgressException;
import com.zennora.kukool.fish.payutils.IabHelper.QueryInventoryFinishedListener;
import com.zennora.kukool.fish.payutils.IabResult;
import com.zennora.kukool.fish.payutils.Inventory;
import com.zennora.kukool.fish.payutils.Purchase;
import com.zennora.kukool.fish.util.FaceBookLoginTool;
import com.zennora.kukool.fish.util.Util;
import com.zennora.openapi.WKConfig;
import com.zennora.openapi.gpchannel.GooglePlayChannel;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.HttpManager;
import org.cocos2dx.utils.PSNative;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost every member is static so code called from Lua can reach the running activity through
 * mActivity and mContext, which initThirdSdk assigns.
 */
public class Flycar extends Cocos2dxActivity {
    public static String TAG = "cocos_Flycar";
    public static Context mContext = null;
    public static Activity mActivity = null;
    /**
     * Loading bar value from 0 to PROGRESS_MAX; the background thread raises it and each update
     * reaches the SeekBar as the msg.what of a handler message.
     */
    public static int index_progress = 0;
    /**
     * Message code that marks 30 seconds of inactivity; restTime schedules it and removes it
     * again.
     */
    public static final int LongNoUse = 0x01;
    /**
     * Message code sent by restTime after an inactivity report, so Lua learns the user is back.
     */
    public static final int HasClick = 0x02;
    /**
     * True between a LongNoUse report and the next restTime, which uses it to decide whether to
     * send HasClick.
     */
    public static boolean isNeedRemove = false;

    /**
     * Read in initView to send the extra new-user loading event and in initThird to choose between
     * onRegister and onProfileSignIn.
     */
    public static boolean isNewUser = false;

    //----------------------------------------------------------------------------------------------------------------

    static IabHelper mHelper;

    /**
     * Passed to the IabHelper constructor in onCreate.
     */
    private static String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Request code given to both launch flows; onActivityResult passes results to
     * mHelper.handleActivityResult, which decides whether they are billing results.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Holds the last successful purchase so the nested inventory listener can read its SKU, order
     * id, payload and item type after the outer callback returns.
     */
    static Purchase mPayInfo;
    /**
     * Payload of the most recent launch, built as timeformat() plus ipaddress; a result whose
     * payload differs from it is only logged, so only the latest launch can be reported as a
     * success.
     */
    static String localSign;
    /**
     * Filled once in onCreate and appended to every purchase payload.
     */
    static String ipaddress;

    public static boolean isVip = false;
    public static int GooglePayInitType = 0;//0init no  1init fail  2init success
    public static boolean isNeedQueryVip = false;
    //----------------------------------------------------------------------------------------------------------------

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // instance's onCreate.
        System.loadLibrary("game");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Cocos2dxActivity setup has to finish before the overlay view is added on top of it.
        super.onCreate(savedInstanceState);
        Util.logv(TAG, "onCreate 111 ");
        // HttpManager.initPool is called before any SDK initialization.
        HttpManager.initPool();

        // Has to run before initView, because initView adds its overlay through mActivity, which
        // this call assigns, and reads isNewUser.
        initThirdSdk();

        initView();
        // n.b receives this activity after the overlay is in place.
        n.b(this);

        Util.logv(TAG, "onCreate 222");
        // ShowAdv.init runs before initThird, which registers the user with the analytics account.
        ShowAdv.init();
        initThird();

        //---------pay
        //pay model
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Debug logging of billing traffic is switched on.
        mHelper.enableDebugLogging(true);
        Util.logv(TAG, "Starting setup.");
        // Setup finishes asynchronously; until the listener runs, GooglePayInitType stays 0, and
        // queryIsVip defers by setting isNeedQueryVip.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Util.logv(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    GooglePayInitType = 1;
                    Util.logv(TAG, "Setup fail.");
                    return;
                }
                //消耗可消耗型商品,目前消耗所有非订阅型商品
                if (mHelper == null) {
                    GooglePayInitType = 1;
                    Util.logv(TAG, "Setup fail.1");
                    return;
                }
                // Must be set before queryIsVip runs, because that method only queries inventory
                // when the value is 2.
                GooglePayInitType = 2;
                // Replays a VIP query that Lua asked for while setup was still running.
                if (isNeedQueryVip)
                    queryIsVip();
                // Consumes leftover diamond purchases at startup.
                queryGoodsOwned();
                Util.logv(TAG, "Setup success.");

            }
        });


        // ipaddress is read after billing setup has started but before Lua can start a purchase.
        ipaddress = Util.getIPAddress(this);
        Util.timeformat();
        Util.logv(TAG, "onCreate 333");
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdSdk() {
        PSNative.init(this);
        mActivity = this;
        mContext = this;
        WKConfig.init(getApplication(), getString(R.string.wk_app_id), getString(R.string.wk_app_key),
                getString(R.string.channel), LuaJavaBridgeCommon.getVersionName(this), getPackageName());
        GooglePlayChannel.init(this);
        Util.getUserIdsInfo();// a first launch (no stored user id) sets isNewUser

        // backTime is written in onPause and onDestroy; a value of 0 leaves backTimeDifference
        // unchanged.
        long backTime = Util.readLongSharedPreference("backTime");
        long readTime = System.currentTimeMillis();
        Util.logv(TAG, "mytime-backTime =" + (readTime - backTime) / 1000);
        if (backTime != 0) {
            // Whole seconds away, because integer division drops the remainder: a stored 1,000,000
            // ms and a current 1,090,500 ms give 90.
            LuaJavaBridgeCommon.backTimeDifference = (int) ((readTime - backTime) / 1000);
        }

    }

    /**
     * Upper bound of the loading bar; the thread clamps index_progress to it.
     */
    private static final int PROGRESS_MAX = 100;

    public static View wait_layout = null;
    SeekBar mCustomProgressBar = null;

    private void initView() {
        // Full-screen overlay drawn above the game view; it is hidden by
        // LuaJavaBridgeCommon.hideWaitLayout or, at the latest, by the 10-second timer below.
        wait_layout = getLayoutInflater().inflate(R.layout.wait_layout, null);
        mActivity.addContentView(wait_layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Created on the UI thread, so both delayed Runnables run there.
        final Handler mLoadHandler = new Handler();

        //--------------------------------------------------
        final TextView  versionText = findViewById(R.id.versionText);
        String versionName = LuaJavaBridgeCommon.getVersionName(this);
        String[] split = versionName.split("\\.");
        versionText.setText("V " + split[0] + "." + split[1] + "." + split[2]);
        //--------------------------------------------------
        mCustomProgressBar = findViewById(R.id.CustomProgressBar);
        if (isNewUser) {
            PSNative.wifiOnEvent("loading_newjdt_show");
        }
        PSNative.wifiOnEvent("loading_jdt_show");
        // Created on the UI thread, so the progress value set from the worker thread is applied to
        // the SeekBar there.
        final Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mCustomProgressBar.setProgress(msg.what);
            }
        };

        // Returning true consumes every touch, so the user cannot drag the bar.
        mCustomProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "监听");
                return true;
            }
        });

        // Every 150 ms it adds Math.ceil(Math.random() * 10), which is 0 to 10 and is cast back to
        // int by the compound assignment; for example 50 plus ceil(3.4) gives 54.
        final Thread progressThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (index_progress < PROGRESS_MAX) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    index_progress += Math.ceil(Math.random() * 10);
                    // On reaching the maximum the value is clamped, so the loop condition fails
                    // after this pass; the overlay is hidden only if the Lua side reports it is
                    // ready, otherwise the 10-second timer does it.
                    if (index_progress >= PROGRESS_MAX) {
                        index_progress = PROGRESS_MAX;
                        if (LuaJavaBridgeCommon.isLuaFunctioninit)
                            LuaJavaBridgeCommon.hideWaitLayout();
                    }//让进度条一直增长，直到隐藏
                    progressHandler.sendEmptyMessage(index_progress);
                    //线程传递消息，更新主UI线程的加载进度
                }
            }
        };
        // The bar shows half full at once; with steps of at most 10, the thread needs at least
        // five steps (0.75 s) after its 2-second start delay to reach 100.
        index_progress = PROGRESS_MAX / 2;
        progressHandler.sendEmptyMessage(index_progress);
        mLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressThread.start();
            }

        }, 2 * 1000);
        //开启进度条更新线程
        mLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the overlay after 10 seconds whatever the progress, so it cannot stay up
                // if Lua never becomes ready.
                wait_layout.setVisibility(View.GONE);
            }

        }, 10 * 1000);

    }


    /***** 初始化第三方监听 *******/
    private void initThird() {
        // FaceBookLoginTool.init runs first; its callbackManager is used later in
        // onActivityResult.
        FaceBookLoginTool.init();
        String myUID = Util.getUserIdsInfo();
        // The account object from setAccount is kept so its game server can be set after the
        // register or sign-in event.
        TDGAAccount account = TDGAAccount.setAccount(myUID);
        //----------------------------
        if (isNewUser) {
            WKDataExt.onRegister("lechang", myUID);
        } else {
            WKDataExt.onProfileSignIn("lechang", myUID);
        }
        // The channel name is recorded as the game server on the same account.
        account.setGameServer(Util.getChannelName(this));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the clears in onStop and onDestroy, so the screen stays awake only while the
        // activity is started.
        keepScreenOn(this, true);
    }

    @Override
    protected void onPause() {
        // Stops a pending inactivity report from firing in the background; onResume schedules it
        // again through restTime.
        if (mTimerHandler.hasMessages(LongNoUse)) {
            mTimerHandler.removeMessages(LongNoUse);
        }
        Util.logv("pxl Flycar", "onPause");
        RewardAdUtil.lifeCycleCall("onPause");
        super.onPause();
        long stopTime = System.currentTimeMillis();
        // Read back by initThirdSdk on the next launch to compute backTimeDifference.
        Util.writeLongSharedPreference("backTime", stopTime);
        Util.logv(TAG, "onPause stopTime:" + stopTime);
        t ironSource = t.a();
        // Each component call is null-guarded, and any Throwable is handed to ironSource.e.a with
        // the same "onPause()" label instead of escaping onPause.
        try {
            ironSource.e.a(c.a.API, "onPause()", 1);
            if (ironSource.b_3 != null) {
                ironSource.b_3.a();
            }
            if (ironSource.c_3 != null) {
                ironSource.c_3.a();
            }
            if (ironSource.d_3 != null) {
                ironSource.d_3.b();
            }
        } catch (Throwable e) {
            ironSource.e.a(c.a.API, "onPause()", e);
        }
        // Both Lua callbacks run with an empty argument on every pause; onDestroy repeats them.
        Util.excuteLuaFunction(LuaJavaBridgeCommon.allMoneyInfoLocalCallback, "", false);
        Util.excuteLuaFunction(LuaJavaBridgeCommon.allDiamondInfoLocalCallback, "", false);
    }

    @Override
    protected void onResume() {
        Util.logv("pxl Flycar", "onResume");
        // Restarts the 30-second inactivity window and, if Lua had been told of inactivity,
        // reports the return first.
        restTime();
        RewardAdUtil.lifeCycleCall("onResume");
        super.onResume();
        Util.logv(TAG, "onResume");
        t ironSource = t.a();
        // As in onPause, a Throwable here is handed to ironSource.e.a instead of leaving onResume.
        try {
            ironSource.i_2 = this;
            ironSource.e.a(c.a.API, "onResume()", 1);
            if (ironSource.b_3 != null) {
                ironSource.b_3.a(this);
            }
            if (ironSource.c_3 != null) {
                ironSource.c_3.a(this);
            }
            if (ironSource.d_3 != null) {
                f_2 component = ironSource.d_3;
                synchronized (component.a_4) {
                    component.b = true;
                    for (Object item : component.a_4) {}
                }
            }
        } catch (Throwable e) {
            ironSource.e.a(c.a.API, "onResume()", e);
        }
        // The analytics account is set again with the user id on every resume.
        TDGAAccount.setAccount(Util.getUserIdsInfo());
    }

    @Override
    protected void onDestroy() {
        RewardAdUtil.lifeCycleCall("onDestroy");
        keepScreenOn(this, false);
        super.onDestroy();
        Util.logv(TAG, "onDestroy");
        // very important:
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mHelper = null;
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }

        long stopTime = System.currentTimeMillis();
        // Written here as well as in onPause, so the latest exit time is stored.
        Util.writeLongSharedPreference("backTime", stopTime);
        Util.logv(TAG, "onDestroy stopTime:" + stopTime);
        Util.excuteLuaFunction(LuaJavaBridgeCommon.allMoneyInfoLocalCallback, "", false);
        Util.excuteLuaFunction(LuaJavaBridgeCommon.allDiamondInfoLocalCallback, "", false);
        // PSNative.mNetWorkReceiver is unregistered through the static mContext.
        mContext.unregisterReceiver(PSNative.mNetWorkReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        keepScreenOn(this, false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            Util.hideNavigationBar(decorView);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Util.logv(TAG, "onKeyDown");
        // Returns false without calling super, so no key is consumed here and the base-class
        // onKeyDown is skipped.
        return false;
    }

    //------------------------------------------------------------------------------------------
    public static void keepScreenOn(Context context, boolean on) {
        try {
            if (on) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each call pushes the inactivity deadline 30 000 ms past now: it removes the pending
     * LongNoUse, sends HasClick at once if inactivity had been reported, and then schedules a new
     * LongNoUse.
     */
    public static void restTime() {
        Util.logv("pxl handleMessage restTime", "555");
        if (mTimerHandler.hasMessages(LongNoUse)) {
            mTimerHandler.removeMessages(LongNoUse);
        }
        if (isNeedRemove) {
            Message hasClickMsg = mTimerHandler.obtainMessage(HasClick);
            mTimerHandler.sendMessage(hasClickMsg);
        }
        Message msg = mTimerHandler.obtainMessage(LongNoUse);
        mTimerHandler.sendMessageDelayed(msg, 1000 * 30);
    }

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * initializes the class, and its messages run there.
     */
    public static Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LongNoUse:
                    Util.logv("pxl handleMessage LongNoUse", "111");
                    // Set so the next restTime knows to send HasClick.
                    isNeedRemove = true;
                    PSNative.callLuaMethod1("longTimeHasNotClick", "true");
                    break;
                case HasClick:
                    isNeedRemove = false;
                    PSNative.callLuaMethod1("longTimeHasNotClick", "false");
                    Util.logv("pxl handleMessage HasClick", "222");
                    break;
            }
        }
    };

    //------------------------------------------------------------------------------------------




    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every result goes to FaceBookLoginTool.callbackManager first; when mHelper is null,
        // super.onActivityResult is not called at all.
        FaceBookLoginTool.callbackManager.a(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // handleActivityResult returns false for results that are not billing results, and
            // those go to the base class.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Expects a JSON string with "id", "price" such as "$4.99" and "diamond"; the work is posted
     * to the UI thread, and a parse error is only printed, so Lua gets no result in that case.
     */
    public static void doLechangPayAction(final String goodsInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Util.logv(TAG, "pxl doLechangPayAction GoodsInfo:" + goodsInfo);
                    // With no helper or no network, only the check_NetWork toast is shown.
                    if ((mHelper != null) & Util.isNetWorkAvailable) {
                        JSONObject resultInfo = new JSONObject(goodsInfo);
                        // The same string is the charge-request order id, the purchase payload and
                        // localSign, so the result listener and onChargeSuccess can match it.
                        String str = Util.timeformat() + ipaddress;
                        localSign = str;
                        //-------------------debug show
                        Util.logv(TAG, "pxl doLechangPayAction GoodsInfo:" + resultInfo.get("id"));
                        String priceinfo = resultInfo.getString("price");
                        // Removes the dollar sign, so "$4.99" becomes 4.99.
                        priceinfo = priceinfo.replace("$", "");
                        double price = Double.valueOf(priceinfo);
                        //-------------------debug show
                        TDGAVirtualCurrency.onChargeRequest(str,
                                resultInfo.getString("id"),//商品ID
                                price,//以美元为单位的支付金额
                                "USD",//ISO 4217:3位字母用于表示货币名称
                                Double.valueOf(resultInfo.getString("diamond")),//虚拟币金额
                                "GooglePay");//支付方式
                        // The result arrives in onActivityResult and then in
                        // mPurchaseFinishedListener.
                        mHelper.launchPurchaseFlow(mActivity, resultInfo.getString("id"), RC_REQUEST,
                                mPurchaseFinishedListener, str);
                    } else {
                        LuaJavaBridgeCommon.showToast(mContext.getResources().getString(R.string.check_NetWork));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same as doLechangPayAction but starts a subscription flow; both share
     * mPurchaseFinishedListener and localSign.
     */
    public static void doLechangPayActionSub(final String goodsInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Util.logv(TAG, "pxl doLechangPayAction GoodsInfo:" + goodsInfo);
                    if ((mHelper != null) & Util.isNetWorkAvailable) {
                        JSONObject resultInfo = new JSONObject(goodsInfo);
                        String str = Util.timeformat() + ipaddress;
                        localSign = str;
                        //-------------------debug show
                        Util.logv(TAG, "pxl doLechangPayAction GoodsInfo:" + resultInfo.get("id"));
                        String priceinfo = resultInfo.getString("price");
                        priceinfo = priceinfo.replace("$", "");
                        double price = Double.valueOf(priceinfo);
                        //-------------------debug show
                        TDGAVirtualCurrency.onChargeRequest(str,
                                resultInfo.getString("id"),//商品ID
                                price,//以美元为单位的支付金额
                                "USD",//ISO 4217:3位字母用于表示货币名称
                                Double.valueOf(resultInfo.getString("diamond")),//虚拟币金额
                                "GooglePay");//支付方式
                        // Subscription purchases report to the same listener, which consumes only
                        // "inapp" items, so subscriptions stay owned.
                        mHelper.launchSubscriptionPurchaseFlow(mActivity, resultInfo.getString("id"), RC_REQUEST,
                                mPurchaseFinishedListener, str);
                    } else {
                        LuaJavaBridgeCommon.showToast(mContext.getResources().getString(R.string.check_NetWork));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //----------------------------------------------------------------------------------------------

    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed result reports Payresult "fail" with PayGoods "1000" to Lua. A successful one
        // is reported only after its payload matches localSign and a new inventory query confirms
        // the SKU is owned.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Util.logv(TAG, "pxl Purchase finished: " + result + ", purchase: " + purchase);

            Map<String, String> map = new HashMap<String, String>();
            if (result.isFailure()) {
                map.put("Payresult", "fail");
                map.put("PayGoods", "1000");
                PSNative.callLuaMethod1("showPayResult", String.valueOf(new JSONObject(map)));
                Util.logv(TAG, "pxl Error purchasing: " + result);
                return;
            }
            if (result.isSuccess()) {
                // Stored in the static field because the nested inventory listener runs later and
                // reads it.
                mPayInfo = purchase;
                if ((mPayInfo.getDeveloperPayload() != null) & (mPayInfo.getDeveloperPayload() != "")) {
                    Util.logv(TAG, "pxl Purchase localSign:" + localSign);
                    // A payload from anything other than the latest launch is only logged; Lua
                    // receives no result.
                    if (!mPayInfo.getDeveloperPayload().equals(localSign)) {
                        //逻辑支付失败
                        Util.logv(TAG, "pxl Purchase failed and dingdanhaoError");
                    } else {
                        try {
                            // A second inventory query confirms the purchase before anything is
                            // granted; a failed query or a missing SKU is only logged.
                            mHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(
                                        IabResult result, Inventory inventory) {
                                    Log.d(TAG, "pxl Purchase onQueryInventoryFinished finished. IabResult: " + result);
                                    if (result.isFailure()) {
                                        Util.logv(TAG, "pxl Purchase Failed to query inventory: " + result);
                                    } else {
                                        Util.logv(TAG, "pxl Purchase Query inventory was successful." + inventory.getPurchase(mPayInfo.getSku()));
                                        if (inventory.hasPurchase(mPayInfo.getSku())) {

                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("Payresult", "success");
                                            map.put("PayGoods", mPayInfo.getSku());
                                            map.put("OrderId", mPayInfo.getOrderId());

                                            String successinfo = String.valueOf(new JSONObject(map));
                                            // Lua receives the SKU and order id as JSON, and an
                                            // analytics event named after the SKU is sent.
                                            PSNative.wifiOnEvent(mPayInfo.getSku() + "_succeed");
                                            PSNative.callLuaMethod1("showPayResult", successinfo);
                                            if ((mPayInfo.getDeveloperPayload() != null) & (mPayInfo.getDeveloperPayload() != ""))
                                                TDGAVirtualCurrency.onChargeSuccess(mPayInfo.getDeveloperPayload());
                                            //----------------------------------------------------------
                                            try {
                                                // Only one-time items are consumed so they can be
                                                // bought again; subscriptions are skipped.
                                                if (mPayInfo.getItemType().equals("inapp"))
                                                    mHelper.consumeAsync(mPayInfo, mConsumeFinishedListener);
                                            } catch (IabAsyncInProgressException e) {
                                                e.printStackTrace();
                                            }
                                            //----------------------------------------------------------

                                            //逻辑支付成功
                                            Util.logv(TAG, "pxl Purchase successful.");
                                        } else {
                                            //逻辑支付失败
                                            Util.logv(TAG, "pxl Purchase failed and shuadan!!!");
                                        }
                                    }
                                }
                            });

                        } catch (IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return;
            } else {
                map.put("Payresult", "fail");
                map.put("PayGoods", "1000");
                PSNative.callLuaMethod1("showPayResult", String.valueOf(new JSONObject(map)));
                Util.logv(TAG, "pxl Error purchasing: " + result);
                return;
            }


        }
    };


    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only logs the outcome; Lua was already told of the purchase before consumption started.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

            } else {
                Log.d(TAG, "Error while consuming: " + result);
            }


        }
    };


    /**
     * Runs after a successful setup. It looks up SKUs fish_diamond_01 to fish_diamond_08 (i runs
     * from 1 to 8) and consumes each one that is owned, without telling Lua.
     */
    static void queryGoodsOwned() {
        try {
            mHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Log.d(TAG, "pxl onQueryInventoryFinished finished. IabResult: " + result);
                    for (int i = 1; i < 9; i++) {
                        Log.d(TAG, "pxl onQueryInventoryFinished finished. i: " + i);
                        //====================================================
                        Purchase mPurchase = null;
                        String orderString = "fish_diamond_0";
                        orderString = orderString + i;

                        mPurchase = inventory.getPurchase(orderString);

                        if (mPurchase == null) {
                            Log.d(TAG, "pxl onQueryInventoryFinished finished.null" + i);
                        } else {
                            Log.d(TAG, "pxl onQueryInventoryFinished finished.not null" + i);
                            try {
                                // If another async operation is in progress, the exception is
                                // printed and the loop goes on to the next SKU.
                                mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
                            } catch (IabAsyncInProgressException e) {
                                e.printStackTrace();
                            }

                        }
                        //=========================================================
                    }
                }
            });
        } catch (IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread, it checks ownership of "vip_01" according to GooglePayInitType.
     * Value 2 queries inventory, value 1 reports "false" at once, and value 0 sets isNeedQueryVip
     * so the setup callback repeats the call. Every answer reaches Lua through VipLuaJavaCallback
     * on the GL thread.
     */
    public static void queryIsVip() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> listOfSkus = new ArrayList<String>();
                    listOfSkus.add("vip_01");
                    if ((GooglePayInitType == 2) & (mHelper != null)) {
                        // The true argument requests SKU details, limited to the listed "vip_01".
                        mHelper.queryInventoryAsync(true, null, listOfSkus, new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                Util.logv("pxl vip", "queryIsVip");
                                Log.d(TAG, "pxl onQueryInventoryFinished finished. IabResult: " + result);
                                // A null inventory is treated as not VIP and ends the callback
                                // early.
                                if (inventory == null) {
                                    isVip = false;

                                    ((Flycar) mActivity).runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaJavaBridgeCommon.VipLuaJavaCallback, "false");
                                        }
                                    });
                                    return;
                                }
                                Purchase mPurchase = inventory.getPurchase("vip_01");
                                if (mPurchase == null) {
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 finished.null");
                                    isVip = false;
                                    ((Flycar) mActivity).runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaJavaBridgeCommon.VipLuaJavaCallback, "false");
                                        }
                                    });
                                } else {
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 finished.not null");
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 ItemType:" + mPurchase.getItemType());
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 PurchaseState:" + mPurchase.getPurchaseState());
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 OriginalJson:" + mPurchase.getOriginalJson());
                                    Log.d(TAG, "pxl onQueryInventoryFinished vip_01 getToken:" + mPurchase.getToken());
                                    // A VIP purchase removes the banner before Lua is told "true".
                                    isVip = true;
                                    BannerUtil.removeBanner();
                                    ((Flycar) mActivity).runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaJavaBridgeCommon.VipLuaJavaCallback, "true");
                                        }
                                    });
                                }
                            }
                        });
                    } else if (GooglePayInitType == 1) {
                        isVip = false;
                        ((Flycar) mActivity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(LuaJavaBridgeCommon.VipLuaJavaCallback, "false");
                            }
                        });
                    } else if (GooglePayInitType == 0) {
                        // No answer is sent to Lua now; the setup listener calls queryIsVip again
                        // once GooglePayInitType is 2.
                        isNeedQueryVip = true;
                    }
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }});

    }


}
