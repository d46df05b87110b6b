package com.evleto.business.classes.ui.detail;

import static org.junit.Assert.assertEquals;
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

/** The course detail page (/class/CourseDetailFragment), opened from a course of the Learn tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    private String screen() {
        return AppHost.visibleTexts(host.foreground().getWindow().getDecorView()).toString();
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

    @Test
    public void aCourseOfTheTabOpensItsDetailWithWordsAndTeacher() {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        host.launch();
        host.run(3000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());

        View course = findText(host.foreground().getWindow().getDecorView(), "Colors 颜色");
        assertTrue(screen(), course != null);
        while (!course.isClickable()) {
            course = (View) course.getParent();
        }
        course.performClick();
        host.run(3000);
        String described = host.describe();
        assertTrue(described, described.contains("CourseDetailFragment"));
        assertTrue(described, described.contains("Colors 颜色"));
        assertTrue(described, described.contains("能听懂并说出课程中的单词和句子。"));
        assertTrue(described, described.contains("Bobby老师"));
    }
}
