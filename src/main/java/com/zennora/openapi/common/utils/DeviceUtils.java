package com.zennora.openapi.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zennora.data.open.WKDataConfig;

public class DeviceUtils {

    /**
     * The WLAN MAC address ("aa:bb:..."), or null when it can't be read or under high privacy.
     */
    public static String getMac(Context context) {
        if (WKDataConfig.isHighPrivacy()) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            return null;
        }
    }
}
