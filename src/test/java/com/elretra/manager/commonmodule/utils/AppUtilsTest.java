/*
 * Tests AppUtils against a local HttpServer acting as the HTTP proxy, so every http URL the code
 * requests, update check and APK download alike, is answered here. Each check sets the reply body,
 * runs AppUtils.checkVersion on a fresh activity, waits for a Logger line, then looks at the
 * latest dialog. The cases cover app info, mandatory and optional update dialogs, the download and
 * install intent, and the replies that must show no dialog.
 */
package com.elretra.manager.commonmodule.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elretra.manager.commonmodule.ActivityStack;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.function.Supplier;

/** 本机 HttpServer 扮演更新服务器，body 为 null 时回 500 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String reply = exchange.getRequestURI().getPath().equals("/app.apk") ? "apk" : body;
            // Length 0 sends a chunked reply of unknown length; a null body gives status 500 with
            // the text null.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, 0);
            exchange.getResponseBody().write(String.valueOf(reply).getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        // These JDK proxy properties apply only to http URLs, so an ftp URL never reaches this
        // server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Finishes the screens left by each checkVersion call.
        ActivityStack.getInstance().exitApp(app);
    }

    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds; each round first runs queued main-thread
        // work, where network callbacks and download steps are posted.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static String release(int number, int mandatory) {
        // Single quotes and unquoted keys are used as written; number 2 is newer than the version
        // code 1 asserted below, number 1 is not.
        return "{data:{number:" + number + ",version:'2.0',mandatory:" + mandatory + ",url:'http://a.example/app.apk',description:'修复'}}";
    }

    private AlertDialog checkVersion(String release) throws InterruptedException {
        body = release;
        ShadowLog.clear();
        AppUtils.checkVersion(Robolectric.buildActivity(Activity.class).setup().get());
        // The supplier returns a non-null empty string once anything is logged under Logger, which
        // marks the check as finished.
        await(() -> ShadowLog.getLogsForTag("Logger").isEmpty() ? null : "");
        // Null when the check showed no dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void appInfoComesFromThePackage() {
        assertEquals("V1.0 (1)", AppUtils.getVersionName(app));
        assertEquals(1, AppUtils.getVersionCode(app));
        assertEquals("official", AppUtils.getChannel(app));
        assertNotNull(AppUtils.getAppIcon(app));
    }

    @Test
    public void newerReleaseShowsDialogWhoseButtonsExitOrUpdate() throws Exception {
        AlertDialog dialog = checkVersion(release(2, 1));
        // mandatory 1 gives a dialog that cannot be cancelled and whose negative button reads 退出.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exit leaves no tracked activity.
        assertEquals(0, ActivityStack.getInstance().getActivityCount());

        dialog = checkVersion(release(2, 0));
        // The message joins version and description with a newline.
        assertEquals("发现新版本,版本号:2.0\n修复", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the download; the test waits for the install intent.
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the content URI back proves the proxied bytes were saved as the APK.
        assertArrayEquals("apk".getBytes(), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void noDialogForOldReleaseNonHttpUrlServerErrorOrBadBody() throws Exception {
        // Cases in order: a number that is not newer, an ftp download URL, a body Gson cannot
        // parse, and a 500 reply.
        assertNull(checkVersion(release(1, 0)));
        assertNull(checkVersion(release(2, 0).replace("http", "ftp")));
        assertNull(checkVersion("not json"));
        assertNull(checkVersion(null));
    }
}
