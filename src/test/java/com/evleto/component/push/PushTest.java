/*
 * Checks push against the backend server in three ways: the device token registered after launch
 * and saved on account 1001, no upload once push is switched off through the provider ARouter
 * finds, and the handling of a tapped notification. setUp resets the server, records the policy
 * agreement, and stores a user whose token comes from the server's login, so every test starts
 * logged in as 1001. The notification test runs once per entry activity.
 */
package com.evleto.component.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.providers.IPushProvider;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.push.ui.MftMessageActivity;
import com.evleto.component.push.ui.SystemPushActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.BackendServer;

/**
 * Push: the device token registered at the start and uploaded for the account, and a clicked notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The custom payload's mark, 8002, is the message id whose status the click test expects to
     * become READ, and linkType WEB is the case that ends in NativeWebViewActivity.
     */
    private static final String MESSAGE = "{\"body\":{\"custom\":{\"linkType\":\"WEB\","
            + "\"linkUrl\":\"https://topic.brightkid.example/news/1386.html\",\"mark\":\"8002\"}}}";

    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        AppStart.agreed();
        UserBean user = new UserBean();
        user.id = "1001";
        user.token = server.store().login(1001);
        AccountManager.getInstance().setUser(user);
    }

    @Test
    public void theStartRegistersForPushAndUploadsTheDeviceToken() {
        host.launch();
        host.run(2000);
        String token = PushUtils.INSTANCE.getDeviceToken();
        assertFalse(token.isEmpty());
        assertEquals(token, server.store().find("accounts", "id", 1001).get("deviceToken").getAsString());
    }

    @Test
    public void switchedOffPushUploadsNoToken() {
        host.launch();
        host.run(2000);
        // The token saved during launch is removed first, so a deviceToken seen afterwards could
        // only come from the upload below.
        server.store().find("accounts", "id", 1001).remove("deviceToken");
        IPushProvider push = (IPushProvider) ARouter.getInstance().build("/push/provider").navigation();
        push.enable(false);
        push.uploadDeviceToken();
        host.run(500);
        assertFalse(server.store().find("accounts", "id", 1001).has("deviceToken"));
    }

    @Test
    public void aClickedNotificationOpensItsPageAndMarksTheMessageRead() {
        // Both activities get the same message, and each round resets the server and logs in
        // again, so the READ status checked at the end comes from that round alone.
        for (Class<?> clicked : new Class<?>[]{SystemPushActivity.class, MftMessageActivity.class}) {
            server.reset();
            AccountManager.getInstance().setToken(server.store().login(1001));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), clicked).putExtra("body", MESSAGE);
            Robolectric.buildActivity(clicked.asSubclass(android.app.Activity.class), intent).setup();
            // The entry activity hands the message on in a new intent whose first extra key must
            // be BUNDLE_PUSH_CUSTOM_MSG; the host then starts that intent so the page opens and
            // the read mark is sent.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("BUNDLE_PUSH_CUSTOM_MSG", started.getExtras().keySet().iterator().next());
            host.start(started);
            host.run(2000);
            assertEquals("READ", server.store().find("messages", "id", 8002).get("status").getAsString());
            assertTrue(host.describe(), host.started(NativeWebViewActivity.class));
        }
    }
}
