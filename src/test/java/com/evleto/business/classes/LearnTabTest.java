package com.evleto.business.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleto.bobbyen.MainActivity;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.utils.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/**
 * The Learn tab (MainFragment's first tab, route /course/fragment): the class header, the weekly course list with
 * its locks, switching class, the course column by week and category.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    /** Starts the app logged in as account 1001; it opens on the Learn tab. */
    private void startLoggedIn() {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        host.launch();
        host.run(3000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
    }

    private String screen() {
        return AppHost.visibleTexts(host.foreground().getWindow().getDecorView()).toString();
    }

    /** The visible TextView showing exactly this text. */
    private View text(String text) {
        return findText(host.foreground().getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list item (or view) holding the text. */
    private void click(String text) {
        View view = text(text);
        assertTrue(text + " not on screen: " + screen(), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.run(1500);
    }

    @Test
    public void theTabShowsTheLastClassWithItsCoursesByUnit() {
        startLoggedIn();
        String screen = screen();
        assertTrue(screen, screen.contains("Bobby英语启蒙 L1"));
        assertTrue(screen, screen.contains("Hello, Bobby"));
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("Colors 颜色"));
        // level 2's course is on the second level tab, not in this list
        assertFalse(screen, screen.contains("Cat and Dog 动物"));
        // the teacher contact is offered while the teacher is not added
        assertTrue(host.find("home_add_teacher_icon") != null);
    }

    @Test
    public void theTeacherContactIsNotOfferedOnceTheTeacherIsAdded() {
        server.store().object("userClasses").getAsJsonObject("1001").addProperty("teacherAdded", true);
        startLoggedIn();
        assertTrue(screen(), screen().contains("Bobby英语启蒙 L1"));
        assertTrue(host.find("home_add_teacher_icon") == null);
    }

    @Test
    public void switchingClassShowsTheOtherClassAndRemembersIt() {
        startLoggedIn();
        host.find("ll_classes_title").performClick();
        host.run(1000);
        View list = host.find("recyclerView_switch_classes");
        assertTrue(host.describe(), list != null);
        View other = findText(list, "Bobby自然拼读");
        while (!other.isClickable()) {
            other = (View) other.getParent();
        }
        other.performClick();
        host.run(3000);
        String screen = screen();
        assertTrue(screen, screen.contains("Bobby自然拼读"));
        assertTrue(screen, screen.contains("Aa Bb Cc 字母"));
        // a class on trial says so when it opens
        assertTrue(screen, screen.contains("购买课程解锁全部内容"));
        assertEquals(12, server.store().object("userClasses").getAsJsonObject("1001").get("lastClassId").getAsInt());
    }

    @Test
    public void aLockedCourseShowsTheLockAndNeverOpensATrialCourseOpens() {
        server.store().object("userClasses").getAsJsonObject("1001").addProperty("lastClassId", 12);
        startLoggedIn();
        host.find("iv_not_access_close").performClick();
        host.run(500);
        click("Dd Ee Ff 字母");
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.describe().contains("CourseDetail"));
        host.find("iv_not_access_close").performClick();
        host.run(500);
        click("Aa Bb Cc 字母");
        assertTrue(host.describe(), host.describe().contains("CourseDetail"));
    }

    @Test
    public void theCourseColumnListsTheCoursesByWeek() {
        startLoggedIn();
        host.find("tv_class_schedule_tab").performClick();
        host.run(3000);
        String screen = screen();
        assertTrue(host.describe(), host.describe().contains("ClassesCourseListFragment"));
        assertTrue(screen, screen.contains("W1-W3"));
        assertTrue(screen, screen.contains("Week1"));
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("上课时间：2023-09-04"));
    }
}
