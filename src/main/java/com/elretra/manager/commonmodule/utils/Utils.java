/*
 * Small helpers: the region id comes from ApiConfig, and clearLoginInfo wipes the saved login
 * preferences.
 */
package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import com.elretra.manager.commonmodule.api.ApiConfig;

public class Utils {

    public static String getRegionId() {
        return ApiConfig.regionId;
    }

    /** 清除登录页保存的登录信息 */
    public static void clearLoginInfo(Context context) {
        // Removes every key in the login file; apply changes memory at once and writes to disk
        // later.
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
