/*
 * Reads package metadata (version name and code, the channel meta-data value, the app icon) and
 * drives the in-app update check. checkVersion sends a request, records the server's latest
 * version number and passes the result to handleUpdate. handleUpdate compares that number with the
 * installed versionCode and, for a newer build with an http download url, shows a dialog that back
 * presses and outside taps cannot dismiss, whose update button starts a DownloadTask. A mandatory
 * update replaces the cancel button with one that exits the app.
 */
package com.elretra.manager.commonmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.elretra.manager.commonmodule.ActivityStack;
import com.elretra.manager.commonmodule.R;
import com.elretra.manager.commonmodule.api.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.UpdateVersionModel;
import com.elretra.manager.commonmodule.widget.DialogBuilder;
import com.elretra.manager.commonmodule.widget.download.DownloadTask;

public class AppUtils {

    /**
     * Starts at 1 and is overwritten with the server's number after each check that returns data,
     * even when no update is offered.
     */
    public static int latestVersionCode = 1;

    public static String getVersionName(Context context) {
        // Builds "V" + name + " (" + code + ")", e.g. name 2.3 and code 23 give "V2.3 (23)"; a
        // null or empty name returns the fixed "V 1.0(1)" instead.
        String version = "V 1.0";
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            code = info.versionCode;
            if (version == null || version.length() <= 0) {
                return "V 1.0(1)";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "V" + version + " (" + code + ")";
    }

    public static String getChannel(Context context) {
        String channel = null;
        // A null context returns "", while a missing package manager, application info or
        // meta-data bundle returns null, so callers must handle both results.
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    if (appInfo.metaData != null) {
                        channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static Drawable getAppIcon(Context context) {
        PackageManager pm = null;
        ApplicationInfo ai;
        try {
            pm = context.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return pm.getApplicationIcon(ai);
    }

    /**
     * Returns 0 if the package lookup fails, which makes any positive server number count as newer
     * in handleUpdate.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void checkVersion(final Activity activity) {
        OkHttpRequest.Builder b = new OkHttpRequest.Builder();
        b.setType(30);
        // app_id and platform_id are fixed values, while region_id is read from Utils each time
        // the check runs.
        b.url("http://api.product.example/v1/public/getLast")
                .addParams("region_id", Utils.getRegionId())
                .addParams("app_id", "11")
                .addParams("platform_id", "1")
                .build().execute(new ResponseCallback() {
            @Override
            public void onFail(ws_ret failed) {
                // Failures are only logged; no dialog or retry follows.
                Logger.log("failed check version:" + failed.getMsg());
            }

            @Override
            public void onSuccess(Object res) {
                // The raw result is cast to BaseModel and treated as holding UpdateVersionModel
                // data; null data leaves latestVersionCode unchanged and shows nothing.
                handleResponse((BaseModel) res);
            }

            public void handleResponse(BaseModel<UpdateVersionModel> res) {
                if (res.getData() != null) {
                    latestVersionCode = res.getData().getNumber();
                    Logger.log("success check version:" + new Gson().toJson(res.getData()));
                    handleUpdate(res.getData(), activity);
                }
            }
        });
    }

    private static void handleUpdate(UpdateVersionModel data, Activity activity) {
        final int versionCode = getVersionCode(activity);
        Logger.log("CodeApp===" + versionCode);
        Logger.log("CodeFU===" + data.getNumber());
        // An update is offered only when the server number exceeds the installed versionCode and
        // the url starts with "http", which also covers https; e.g. installed 23 and server 24
        // show the dialog, while server 23 does not.
        if (data.getNumber() > versionCode && !TextUtils.isEmpty(data.getUrl()) && data.getUrl().startsWith("http")) {//去下载
            // Only a mandatory value of exactly 1 selects the forced dialog; any other value gives
            // the optional one.
            if (data.getMandatory() == 1) {//强制更新

                showUpdateDialog(activity, data.getUrl(), true, data.getVersion(), data.getDescription());
            } else {
                showUpdateDialog(activity, data.getUrl(), false, data.getVersion(), data.getDescription());
            }
        }
    }

    private static void showUpdateDialog(final Activity activity, final String url, final boolean mandatory, String version, String des) {

        final DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(activity.getString(R.string.app_name)).setMessage("发现新版本,版本号:" + version + "\n" + des);
        // The two modes differ only in the negative button: an empty cancel listener when the
        // update is optional, and an exit button when it is mandatory.
        if (!mandatory) {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {

                }
            });
        } else {
            dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    dialog.dismiss();
                    // Closes every tracked activity, so declining a mandatory update ends the app
                    // instead of returning to it.
                    ActivityStack.getInstance().exitApp(activity);
                    //强制退出
                }
            });
        }
        dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The mandatory flag is passed on to DownloadTask together with the url and the
                // app name.
                DownloadTask task = new DownloadTask(activity, url, activity.getString(R.string.app_name), mandatory);
                task.start();
            }
        }).create();

        // Back presses and outside taps cannot dismiss the dialog, so the user has to press one of
        // its buttons.
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setIcon(R.mipmap.ic_launcher);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
