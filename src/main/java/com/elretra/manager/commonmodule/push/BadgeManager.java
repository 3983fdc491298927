/*
 * Single enum instance that broadcasts an unread-count badge for this app's launcher icon; init
 * must store a context before update is called.
 */
package com.elretra.manager.commonmodule.push;

import android.content.Context;
import android.content.Intent;

public enum BadgeManager {
    INSTANCE;

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void update(int count) {
        String packageName = context.getPackageName();
        // PushMessageReceiverTest reads this action and the count and package extras, e.g.
        // total_num 5 gives badge_count 5.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The launcher class is added only when the package has a launch intent; otherwise only
        // count and package are sent.
        if (launch != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
