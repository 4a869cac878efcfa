package com.tortavo.utils;

import android.os.Build;

public class SystemUtills {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
