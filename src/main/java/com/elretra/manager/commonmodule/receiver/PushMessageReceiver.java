/*
 * Receives push callbacks and acts on two of them. Incoming messages are parsed as JSON and either
 * force a relogin (type 0) or update the app badge count. Tapped notifications are routed to a
 * screen chosen first by the user's role and then by the message type. Routing opens a detail
 * screen only when the role's index activity is on the ActivityStack; otherwise it falls back to
 * jumpToLauncher, which opens splash only when no activity is alive. The constructor stores a
 * Context in a static field that relogin later uses to clear login info, so an instance must exist
 * before any relogin runs.
 */
package com.elretra.manager.commonmodule.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.ActivityStack;
import com.elretra.manager.commonmodule.api.ApiConfig;
import com.elretra.manager.commonmodule.push.PushCallback;
import com.elretra.manager.commonmodule.push.PushMessage;
import com.elretra.manager.commonmodule.push.BadgeManager;
import com.elretra.manager.commonmodule.utils.AccountUtils;
import com.elretra.manager.commonmodule.utils.Logger;
import com.elretra.manager.commonmodule.utils.UserSession;
import com.elretra.manager.commonmodule.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收器 接受push消息 不管是多端登录还是 任务更新等..
 */
public class PushMessageReceiver implements PushCallback {

    public static boolean enabled;

    /**
     * Shared by all instances: each constructor call overwrites it, and relogin clears login info
     * through it rather than through the callback's context.
     */
    private static Context appContext;

    public PushMessageReceiver(Context context) {
        appContext = context;
    }

    @Override
    public void onRegister(Context context, String regId) {
        Log.i("PushInterfaceImpl", "onRegister: " + regId);
    }

    @Override
    public void onPaused(Context context) {
        Log.i("PushInterfaceImpl", "onPaused: ");
    }

    @Override
    public void onResume(Context context) {
        Log.i("PushInterfaceImpl", "onResume: ");
    }

    /**
     * 如果是"type":0 表示其他设备登录了，需要重新登录
     */
    @Override
    public void onMessage(Context context, PushMessage message) {
        Log.i("PushInterfaceImpl", "onMessage: ");
        try {
            // The payload must be a JSON object string; a missing "type" key makes getInt throw,
            // which the catch below logs and swallows, so no badge update happens for that message
            // either.
            String pushMessage = message.getMessage();
            Log.i("PushInterfaceImpl", "onMessage: " + pushMessage);
            JSONObject obj = new JSONObject(pushMessage);
            if (obj.getInt("type") == 0) {//"type":0 表示其他设备登录了
                relogin(context);
            } else if (obj.has("total_num")) {//更新角标
                // optInt falls back to 0 for a non-numeric value, e.g. {"type":2,"total_num":"x"}
                // sets the badge to 0, while "5" is coerced to 5.
                int total_num = obj.optInt("total_num", 0);
                BadgeManager.INSTANCE.update(total_num);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, PushMessage message) {
        try {
            // The outer object carries "type" and a "detail" field holding nested JSON; if detail
            // is absent, optString returns an empty string, the inner parse throws, and nothing is
            // routed.
            JSONObject obj = new JSONObject(message.getMessage());
            JSONObject inner = new JSONObject(obj.optString("detail"));
            // A missing type becomes 0, which matches no case in either role switch, so only the
            // index check in routeByType has any effect.
            int type = obj.optInt("type");
            routeByType(type, inner, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomMessage(Context context, PushMessage message) {
        Log.i("PushInterfaceImpl", "onCustomMessage: ");
    }

    @Override
    public void onAlias(Context context, String alias) {
        Log.i("PushInterfaceImpl", "onAlias: ");
    }

    /**
     * Roles 0 and 2 share the parent screens and role 1 uses the teacher screens; any other role
     * does nothing. Detail ids and strings come from the nested detail object, with optInt and
     * optString defaults of 0 and "" when a key is missing.
     */
    private static void routeByType(int type, JSONObject detail, Context context) {
        // If the role's index screen is not on the stack, no detail screen is opened;
        // jumpToLauncher then starts splash only on an empty stack, so a running app without its
        // index screen gets no navigation.
        if (!isIndexActivityOpen()) {
            jumpToLauncher(context);
            return;
        }
        switch (UserSession.getInstance().getRole()) {
            //家长
            case 0:
            case 2:
                switch (type) {
                    case 1:
                        // noticep_id carries the detail id, and function_id carries the push type
                        // itself, which is always 1 in this case.
                        ARouter.getInstance().build("/parent/AnnouncementDetailActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("noticep_id", detail.optInt("id"))
                                .withInt("function_id", type).navigation();
                        break;
                    case 6:
                    case 7:
                        // Types 6 and 7 share one screen; class_id is read from the session's user
                        // info rather than from the push payload.
                        ARouter.getInstance().build("/parent/ActiveMainActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("activity_id", detail.optInt("id"))
                                .withInt("comment_index_id", detail.optInt("comment_index_id"))
                                .withString("type_name", detail.optString("type_name"))
                                .withInt("class_id", UserSession.getInstance().getUserInfo(context).getDetails().getClass_id())
                                .navigation();
                        break;
                    case 10://练习消息推送:
                        // exercise_id is sent as a string, so a missing id becomes "0".
                        ARouter.getInstance().build("/parent/LianxiNewDetailActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("exercise_id", String.valueOf(detail.optInt("id", 0)))
                                .withInt("from_type", 1)
                                .navigation();
                        break;
                    case 11:
                    case 30://平台统一跳转
                        String url = detail.optString("url");
                        // An empty url ends routing with no screen opened; otherwise the url is
                        // appended to ApiConfig.webBaseUrl, so the push carries a path relative to
                        // that base.
                        if (TextUtils.isEmpty(url)) return;
                        ARouter.getInstance().build("/parent/RefreshWebActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("url", ApiConfig.webBaseUrl + url)
                                .navigation();
                        break;
                    case 13:

                        // Numeric ids are converted to strings, so missing ones arrive as "0" and
                        // missing names as "".
                        ARouter.getInstance().build("/parent/DaoXueListActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("course_id", String.valueOf(detail.optInt("course_id")))
                                .withString("special_id", String.valueOf(detail.optInt("special_id")))
                                .withString("is_toa", String.valueOf(detail.optInt("is_toa")))
                                .withString("course_name", detail.optString("course_name"))
                                .withString("name", detail.optString("name"))
                                .navigation();
                        // 继续执行下方的launcher跳转判断
                    case 3:
                        // Reached by type 3 directly and by type 13 after its own navigation;
                        // jumpToLauncher acts only when no activity is alive.
                        jumpToLauncher(context);
                        break;
                    case 19:
                        // Unlike jumpToLauncher, parent type 19 opens splash without checking the
                        // activity stack.
                        ARouter.getInstance().build("/splash/K12SplashActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                        break;
                    case 48:
                        // Type 48 runs the same relogin path as a type 0 message in onMessage.
                        relogin(context);
                        break;
                    default:
                        break;
                }
                break;
            //老师
            case 1:
                // Teacher types 1 and 2 open different detail screens with the same id extra;
                // types 6/7 and 11/30 pass the detail url as is, without the web base prefix that
                // the parent branch adds.
                switch (type) {
                    case 1:
                        ARouter.getInstance().build("/teacher/JiaXiaoDetailsActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("id", detail.optInt("id"))
                                .navigation();
                        break;
                    case 2:
                        ARouter.getInstance().build("/teacher/XiaoNeiDetailsActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("id", detail.optInt("id"))
                                .navigation();
                        break;
                    case 6:
                    case 7:
                        ARouter.getInstance().build("/teacher/HudongDetailActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("url", detail.optString("url"))
                                .navigation();
                        break;
                    case 11:
                    case 30:
                        ARouter.getInstance().build("/teacher/KaoShiDetailActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withString("url", detail.optString("url"))
                                .navigation();
                        break;
                    case 19:
                        // Teacher type 19 goes through jumpToLauncher, so unlike parent type 19 it
                        // opens splash only when no activity is alive.
                        jumpToLauncher(context);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到launcher页面
     */
    private static void jumpToLauncher(Context context) {
        Logger.log("jumpExitLogin");
        // Calls made while any tracked activity is alive do nothing here, and the context
        // parameter is not used.
        if (ActivityStack.getInstance().getActivityCount() == 0) {
            Logger.log("开始跳转到launcher页面");
            ARouter.getInstance().build("/splash/K12SplashActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        }
    }

    /*
    重新登录 和退出登录差不多
     */
    private static void relogin(Context context) {
        // Login info is cleared through the stored appContext before either branch runs, so it
        // happens even when context is null.
        Utils.clearLoginInfo(appContext);
        //如果主页面打开了 走另一个跳转
        if (isIndexActivityOpen()) {
            // With the index screen open, all tracked activities are closed, the account is logged
            // out with the application context and the login screen is opened; this whole branch
            // is skipped when context is null.
            if (context != null) {
                ActivityStack.getInstance().exitApp(context);
                AccountUtils.logout(context.getApplicationContext());
                //跳转到登录页
                ARouter.getInstance().build("/loginK/LoginActivity").navigation();
            }
        } else {
            // Without the index screen only the account logout runs, and no login screen is opened
            // here.
            AccountUtils.logout(context);
        }
    }

    /**
     * 判断首页是否打开
     */
    public static boolean isIndexActivityOpen() {
        // Each role maps to one index activity by full class name: 0 to the student index, 1 to
        // the teacher index, 2 to the parent index; any other role counts as not open.
        int roleType = UserSession.getInstance().getRole();
        switch (roleType) {
            case 0:
                if (ActivityStack.getInstance().containsActivity("com.elretra.manager.parentmodule.activity.StudentIndexActivity")) {
                    return true;
                }
                break;
            case 1:
                if (ActivityStack.getInstance().containsActivity("com.elretra.manager.teachermodule.activity.TeachIndexActivity")) {
                    return true;
                }
                break;
            case 2:
                if (ActivityStack.getInstance().containsActivity("com.elretra.manager.parentmodule.activity.ParentIndexActivity")) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


}
