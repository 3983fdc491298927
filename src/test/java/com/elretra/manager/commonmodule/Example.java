/*
 * Runnable walkthrough that prints results instead of asserting them: it signs in as a parent
 * (role 2), opens the parent home screen, prints version and channel info, then feeds a push
 * message and a click taken from the push and click system properties, reporting after each. It
 * ends with a version check, accepts the update dialog and prints where the APK was saved and the
 * install URI.
 */
package com.elretra.manager.commonmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.push.PushMessage;
import com.elretra.manager.commonmodule.receiver.PushMessageReceiver;
import com.elretra.manager.commonmodule.utils.*;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** 示例：宿主的事（家长登录、首页、推送 SDK） */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // In debug mode a route that is not registered shows a toast with its path, which report
        // prints as the navigation result.
        ARouter.openDebug();
        UserSession.getInstance().setRole(2);
        Activity screen = Robolectric.buildActivity(ParentIndexActivity.class).setup().get();
        System.out.println(AppUtils.getVersionName(app) + ", code " + AppUtils.getVersionCode(app) + ", channel " + AppUtils.getChannel(app));
        PushMessageReceiver receiver = new PushMessageReceiver(app);
        // System.getProperty gives null when the property is not set for the JVM.
        receiver.onMessage(screen, new PushMessage(System.getProperty("push")));
        report("push");
        receiver.onNotificationClicked(screen, new PushMessage(System.getProperty("click")));
        report("click");

        AppUtils.checkVersion(screen);
        // await runs queued main-thread work and polls until the dialog exists or about ten
        // seconds pass.
        AlertDialog dialog = AppUtilsTest.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        System.out.println("dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = AppUtilsTest.await(() -> shadowOf(app).getNextStartedActivity());
        // Download is the value of Environment.DIRECTORY_DOWNLOADS, the folder DownloadTask writes
        // into.
        System.out.println("saved in " + screen.getExternalFilesDir("Download") + ", installing " + install.getData());
    }

    private void report(String step) {
        // Prints every badge broadcast since the last step, then clears them so the next step
        // starts empty.
        for (Intent badge : shadowOf(app).getBroadcastIntents()) {
            System.out.println(step + ": badge " + badge.getIntExtra("badge_count", -1));
        }
        shadowOf(app).clearBroadcastIntents();
        System.out.println(step + ": " + (ShadowToast.shownToastCount() > 0 ? ShadowToast.getTextOfLatestToast() : "no navigation")
                + ", role " + UserSession.getInstance().getRole());
        // Reset so the next step does not report this step's toast.
        ShadowToast.reset();
    }
}
