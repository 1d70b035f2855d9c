// Stand-in for AndroidUtilCode 1.5-1.6 (not served by any registry): device identity.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The Wi-Fi MAC address, or "" when it cannot be read. */
    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) Utils.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
