/*
 * Sets up the SDK once per process. build creates a single WKConfig after WKCommon accepts the app
 * credentials, wiring in a DataAgent that forwards page and event calls to WKData. init then
 * starts each optional module found on the classpath by calling its static no-argument init
 * through reflection, skipping absent modules. Finally, a background thread initializes the ad
 * module with the application context and channel, then runs the SDK version check. The static
 * init combines build and init, and later calls reuse the first instance.
 */
package com.zennora.openapi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zennora.data.open.WKData;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;
import com.zennora.openapi.common.utils.VersionUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WKConfig {

    /**
     * Set only by build, after WKCommon.init succeeds; the synchronized static methods guard it
     * with the class lock.
     */
    private static WKConfig instance = null;

    /**
     * Flips to true on the first init call, so the module start-up below runs at most once per
     * instance.
     */
    private AtomicBoolean mIsInit = new AtomicBoolean(false);

    final WKCommon common;

    /**
     * 初始化sdk
     */
    public static synchronized void init(Application app, String appId, String appKey,
                                         String channel, String appVersion, String appPackage) {
        // Repeated calls reach build, which returns the existing instance, and then init, which
        // returns at once.
        WKConfig config = build(app, appId, appKey, channel, appVersion, appPackage);
        config.init();
    }

    /**
     * 获取本sdk的版本号
     */
    public static String getSdkVersion() {
        // Passed to VersionUtils.checkSDKVersion from the background thread in initAsync.
        return "2.1.9";
    }

    private WKConfig(WKCommon common) {
        this.common = common;
    }

    public static synchronized WKConfig build(Application app, String appId, String appKey,
                                              String channel, String appVersion, String appPackage) {
        // Once an instance is built, later arguments are ignored; a second call with a different
        // appId still returns the first instance.
        if (instance != null) {
            return instance;
        }
        WKCommon common = WKCommon.getInstance();
        // Each DataAgent callback forwards its arguments unchanged to the matching static WKData
        // method.
        if (common.init(app, appId, appKey, channel, appVersion, appPackage, new DataAgent() {

            @Override
            public void onPageStart(String pageId) {
                WKData.onPageStart(pageId);
            }

            @Override
            public void onPageEnd(String pageId) {
                WKData.onPageEnd(pageId);
            }

            @Override
            public void onEvent(String eventId) {
                WKData.onEvent(eventId);
            }

            @Override
            public void onEvent(String eventId, Map<String, String> attributes) {
                WKData.onEvent(eventId, attributes);
            }

            @Override
            public void onEvent(String eventId, Map<String, String> attributes, long value) {
                WKData.onEvent(eventId, attributes, value);
            }
        })) {
            instance = new WKConfig(common);
        } else {
            // On failure instance stays null, so a later build call with corrected arguments can
            // try again.
            throw new IllegalArgumentException(
                    "WKConfig.build failed, make sure all argument are correct!!!");
        }
        return instance;
    }

    /**
     * Returns this so it can be chained after build, as in build(...).setOverSea(true).init().
     */
    public WKConfig setOverSea(boolean isOversea) {
        common.setOverSea(isOversea);
        return this;
    }

    /**
     * 初始化
     */
    public void init() {
        // getAndSet marks the instance as started before any work, so a second call returns
        // immediately even if the first failed partway or is still running.
        if (mIsInit.getAndSet(true)) {
            return;
        }
        // WKCrash
        try {
            // Each module step follows the same pattern: load the class by name, call its static
            // init with no arguments, and log any failure without stopping the steps after it.
            Class<?> cls = Class.forName("com.zennora.open.crash.WKCrash");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    // invoke(null) requires init to be static; an instance method would throw here
                    // and be logged below.
                    method.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WKCrash init error", e);
        }
        // WKData
        try {
            // Unlike the other modules, a missing WKData class is not ignored; it falls into the
            // Throwable branch and is logged.
            Class<?> cls = Class.forName("com.zennora.data.open.WKData");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    // 忽略返回值
                    method.invoke(null);
                }
            }
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WKData init error", e);
        }
        // WKPush
        try {
            Class<?> cls = Class.forName("com.lantern.push.Push");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    // 忽略返回值
                    method.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WKPush init error", e);
        }
        // WkLogin
        try {
            Class<?> cls = Class.forName("com.lantern.auth.openapi.WkLogin");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WkLogin init error", e);
        }
        // WkPay
        try {
            Class<?> cls = Class.forName("com.lantern.auth.openapi.WkPay");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WkPay init error", e);
        }
        // WkUpgrade
        try {
            Class<?> cls = Class.forName("com.lantern.sdk.upgrade.openapi.WKUpgrade");
            if (cls != null) {
                Method method = cls.getDeclaredMethod("init");
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null);
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "WkUpgrade init error", e);
        }
        // 异步初始化广告sdk
        initAsync();
    }

    private void initAsync() {
        try {
            // The ad module start-up and the version check run on their own thread, so init
            // returns without waiting for them.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> cls = Class.forName("com.zennora.open.adios.WKAdios");
                        if (cls != null) {
                            // This init takes a Context and a String, matched exactly by the
                            // parameter types given here.
                            Method method = cls.getDeclaredMethod(
                                    "init",
                                    new Class<?>[] {
                                            Context.class, String.class
                                    });
                            if (method != null) {
                                method.setAccessible(true);
                                WKCommon common = WKCommon.getInstance();
                                // The application context and channel are read from the WKCommon
                                // singleton that build initialized.
                                method.invoke(null, common.getApplication().getApplicationContext(),
                                        common.getChannel());
                            }
                        }
                    } catch (ClassNotFoundException e) {
                    } catch (Throwable e) {
                        try {
                            Log.e("WKConfig", "WKAdios init error", e);
                        } catch (Throwable logError) {
                            // If even logging fails, the thread exits early and the version check
                            // below is skipped.
                            return;
                        }
                    }
                    
                    // Version check failures are ignored, so they never surface from the
                    // background thread.
                    try {
                    	//检测sdk版本
                     	VersionUtils.checkSDKVersion(common.getApplication().getApplicationContext(), getSdkVersion());
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            });
            // A failure to create or start the thread is swallowed, leaving init's synchronous
            // steps unaffected.
            t.start();
        } catch (Throwable e) {
        }
    }
}
