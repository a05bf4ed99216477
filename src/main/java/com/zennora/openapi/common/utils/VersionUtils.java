package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;

import java.util.HashMap;
import java.util.Map;

public class VersionUtils {

    /**
     * Keeps the last SDK version seen and, when it differs (first run or upgrade), records it
     * once as "sdk_version" {ver, lver?} through the SDK's DataAgent.
     */
    public static void checkSDKVersion(Context context, String sdkVersion) {
        SharedPreferences sp = context.getSharedPreferences("__wk_agent_sdkver", Context.MODE_PRIVATE);
        String last = sp.getString("ver", "");
        if (sdkVersion == null || sdkVersion.equals(last)) {
            return;
        }
        DataAgent agent = WKCommon.getInstance().getDataAgent();
        if (agent == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ver", sdkVersion);
        if (last.length() > 0) {
            params.put("lver", last);
        }
        agent.onEvent("sdk_version", params);
        sp.edit().putString("ver", sdkVersion).commit();
    }
}
