/*
 * Checks how PushMessageReceiver handles pushed JSON and notification clicks, using ARouter debug
 * toasts to see which route would open. Each test starts signed in with a token saved in the login
 * preferences, open sets the role before building a screen, and every tracked screen is finished
 * afterwards so the next test starts with none open.
 */
package com.elretra.manager.commonmodule.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.ActivityStack;
import com.elretra.manager.commonmodule.push.PushMessage;
import com.elretra.manager.commonmodule.utils.UserSession;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;
import com.elretra.manager.teachermodule.activity.TeachIndexActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** 调试模式下没注册的路由弹出写有路径的 Toast */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PushMessageReceiver receiver = new PushMessageReceiver(app);
    private final SharedPreferences login = app.getSharedPreferences("login", 0);

    @Before
    public void signIn() {
        ARouter.openDebug();
        // commit writes at once, so the token exists before any step; the tests treat it as the
        // signed-in marker.
        login.edit().putString("token", "t").commit();
    }

    @After
    public void closeScreens() {
        ActivityStack.getInstance().exitApp(app);
    }

    private Activity open(Class<? extends Activity> screen, int role) {
        UserSession.getInstance().setRole(role);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private String route(String message) {
        ShadowToast.reset();
        receiver.onNotificationClicked(app, new PushMessage(message));
        // Returns the toast text holding the route path, or none when the click opened nothing.
        return ShadowToast.shownToastCount() == 0 ? "none" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typeZeroSignsOutAndOpensLoginWhenIndexIsOpen() {
        // A plain Activity means no index screen is open, so sign-out happens without navigating
        // to login.
        open(Activity.class, 2);
        receiver.onMessage(app, new PushMessage("{\"type\":0}"));
        assertTrue(login.getAll().isEmpty() && UserSession.getInstance().getRole() == -1);
        assertEquals(0, ShadowToast.shownToastCount());

        // Restores the token that the first sign-out removed.
        signIn();
        Activity index = open(ParentIndexActivity.class, 2);
        receiver.onMessage(index, new PushMessage("{\"type\":0}"));
        assertTrue(login.getAll().isEmpty() && index.isFinishing() && UserSession.getInstance().getRole() == -1);
        // With the parent index open, sign-out also finishes it and routes to the login page.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/loginK/LoginActivity"));
    }

    @Test
    public void totalNumUpdatesTheBadge() {
        // Type 3 carries total_num, which becomes badge_count in the broadcast.
        receiver.onMessage(app, new PushMessage("{\"type\":3,\"total_num\":5}"));
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void messageThatIsNotJsonChangesNothing() {
        open(ParentIndexActivity.class, 2);
        // Text that is not JSON is sent both as a message and as a click; neither may change role,
        // badge or saved login.
        receiver.onMessage(app, new PushMessage("oops"));
        assertEquals("none", route("oops"));
        assertEquals(2, UserSession.getInstance().getRole());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty() && login.contains("token"));
    }

    @Test
    public void clicksRouteByRoleAndType() {
        UserSession.getInstance().setRole(2);
        // A parent's type 1 click with no index screen open goes to the splash route.
        assertTrue(route("{'type':1,'detail':'{}'}").contains("/splash/K12SplashActivity"));
        open(ParentIndexActivity.class, 2);
        // detail holds a second JSON string nested inside the message.
        assertTrue(route("{'type':1,'detail':'{id:7}'}").contains("/parent/AnnouncementDetailActivity"));
        assertTrue(route("{'type':11,'detail':'{url:\"a.html\"}'}").contains("/parent/RefreshWebActivity"));
        // An empty url leads to no navigation at all.
        assertEquals("none", route("{'type':11,'detail':'{url:\"\"}'}"));
        open(TeachIndexActivity.class, 1);
        // Teacher role 1 with the teacher index open routes type 2 to its details screen.
        assertTrue(route("{'type':2,'detail':'{id:3}'}").contains("/teacher/XiaoNeiDetailsActivity"));
        open(Activity.class, 0);
        // Role 0 gets no route for type 1 even though the parent and teacher index screens opened
        // above are still open.
        assertEquals("none", route("{'type':1,'detail':'{}'}"));
    }
}
