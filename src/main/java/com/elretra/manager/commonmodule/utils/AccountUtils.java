/*
 * Signs the user out in memory only: role goes back to -1 and user info to null; saved login
 * preferences are not touched here.
 */
package com.elretra.manager.commonmodule.utils;

import android.content.Context;

public class AccountUtils {

    /** 退出登录，context 可为 null */
    public static void logout(Context context) {
        UserSession.getInstance().setRole(-1);
        UserSession.getInstance().setUserInfo(null);
    }
}
