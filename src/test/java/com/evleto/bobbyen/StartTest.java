package com.evleto.bobbyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.utils.KeyValueUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;
import server.BackendServer;

/**
 * The start: launcher, privacy popup, guide, main screen with its tabs, and the login-device check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void disagreeingWithThePrivacyPolicyClosesTheApp() {
        host.launch();
        host.run(300);
        assertTrue(host.screen(), host.screen().contains("用户协议与隐私政策"));
        host.find("app_privacy_tv_disagree").performClick();
        host.run(300);
        assertNull(host.foreground());
        assertFalse(KeyValueUtil.getBoolean("is_agree_policy_cyvonex", false));
    }

    @Test
    public void agreeingLeadsThroughTheGuideOnceToTheMainScreen() {
        host.launch();
        host.run(300);
        host.find("app_privacy_tv_agree").performClick();
        host.run(1000);
        assertEquals(GuideActivity.class, host.foreground().getClass());
        ViewPager2 guide = (ViewPager2) host.find("viewpager_guide");
        guide.setCurrentItem(guide.getAdapter().getItemCount() - 1, false);
        host.run(300);
        host.find("btn_enter_guide").performClick();
        host.run(1000);
        assertEquals(MainActivity.class, host.foreground().getClass());
        assertTrue(host.screen(), host.screen().contains("课程, 拓展, 我的"));
        // a visitor's class page: the default class, not bought, says so
        host.find("iv_not_access_close").performClick();

        // back twice leaves the app; the next start goes straight to the main screen
        host.foreground().onBackPressed();
        host.run(300);
        assertTrue(host.screen(), host.foreground() instanceof MainActivity);
        host.foreground().onBackPressed();
        host.run(300);
        assertNull(host.foreground());

        host.launch();
        host.run(1500);
        assertEquals(MainActivity.class, host.foreground().getClass());
    }

    @Test
    public void mainScreenAsksForThePrivacyAgreementWhenItIsMissing() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.run(300);
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("同意"));
    }

    @Test
    public void theMainScreenRestoredByTheSystemHoldsOneOfEachTab() {
        AppStart.agreed();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        host.run(1000);
        main.recreate();
        host.run(1000);
        List<Fragment> roots = main.get().getSupportFragmentManager().getFragments();
        roots.removeIf(fragment -> !(fragment instanceof MainFragment));
        assertEquals(roots.toString(), 1, roots.size());
        assertEquals(3, roots.get(0).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void aLoginPushedOutByOtherDevicesShowsTheLimitDialogAndClearsTheAccount() {
        AppStart.agreed();
        AppStart.logIn(server, 1001);
        for (int device = 0; device < 3; device++) {
            server.store().login(1001);
        }

        host.launch();
        host.run(2000);
        assertEquals(MainActivity.class, host.foreground().getClass());
        assertTrue(host.screen(), host.screen().contains("您的登录设备数量超限，登录状态已失效，请重新登录。"));
        assertFalse(AccountManager.getInstance().isLogin());
    }
}
