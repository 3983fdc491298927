/*
 * In-memory singleton holding the signed-in role and user info; nothing is saved, so both start
 * again at -1 and null whenever the process restarts.
 */
package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import com.elretra.manager.commonmodule.response.UserInfoModel;

/** 当前登录用户，由登录页设置 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    /** 0 学生 1 老师 2 家长 -1 未登录 */
    private int role = -1;
    /**
     * Null until set, and again after AccountUtils.logout.
     */
    private UserInfoModel userInfo;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public UserInfoModel getUserInfo(Context context) {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
