package com.zennora.openapi.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    /**
     * The WLAN MAC address ("aa:bb:..."), or null when it can't be read.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            return null;
        }
    }
}
