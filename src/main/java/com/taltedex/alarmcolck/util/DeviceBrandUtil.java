package com.taltedex.alarmcolck.util;

import android.os.Build;

public class DeviceBrandUtil {

    /**
     * The maker's brand name as the device reports it ("Xiaomi", "HUAWEI", "samsung", ...).
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
