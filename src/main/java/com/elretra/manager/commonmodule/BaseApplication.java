/*
 * Starts routing first, then registers activity tracking and gives the badge manager its context,
 * before any activity is created.
 */
package com.elretra.manager.commonmodule;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.push.BadgeManager;

/** 应用入口：初始化路由、页面栈和角标 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // BadgeManager.update needs this context before it can send any broadcast.
        BadgeManager.INSTANCE.init(getApplicationContext());
    }
}
