package com.zennora.kukool.fish;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zennora.openapi.common.utils.WkUtils;

/**
 * State shared with the Lua scripts. The callbacks are Lua function handles, registered by
 * initLuaFunction once the scripts are up.
 */
public class LuaJavaBridgeCommon {
    /** Seconds since the game last went to the background, set on a cold start. */
    public static int backTimeDifference = 0;
    public static boolean isLuaFunctioninit = false;
    public static int allMoneyInfoLocalCallback = 0;
    public static int allDiamondInfoLocalCallback = 0;
    public static int VipLuaJavaCallback = 0;

    /** Called by Lua: registers the save and VIP callbacks and marks Lua ready. */
    public static void initLuaFunction(int moneyCallback, int diamondCallback, int vipCallback) {
        allMoneyInfoLocalCallback = moneyCallback;
        allDiamondInfoLocalCallback = diamondCallback;
        VipLuaJavaCallback = vipCallback;
        isLuaFunctioninit = true;
    }

    /** Called by Lua, which cannot read fields. */
    public static int getBackTimeDifference() {
        return backTimeDifference;
    }

    public static String getVersionName(Context context) {
        return WkUtils.getVersionName(context);
    }

    public static int getVersionCode() {
        return WkUtils.getVersionCode(Flycar.mContext);
    }

    public static void hideWaitLayout() {
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Flycar.wait_layout.setVisibility(View.GONE);
            }
        });
    }

    public static void showToast(final String msg) {
        Flycar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Flycar.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
