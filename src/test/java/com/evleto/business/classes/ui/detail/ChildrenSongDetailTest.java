package com.evleto.business.classes.ui.detail;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/** The children-song course detail (/class/CourseDetailChildrenSongFragment), opened from a course of the Learn tab. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenSongDetailTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    /** Launches the app logged in and clicks the course of the Learn tab with this title. */
    public static void openCourse(AppHost host, BackendServer server, String title) {
        openCourse(host, server, title, false);
    }

    /** The same, scrolling the tab's course list to its end first (a course of a later week). */
    static void openCourse(AppHost host, BackendServer server, String title, boolean scroll) {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        host.launch();
        host.run(3000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
        if (scroll) {
            View list = findText(host.foreground().getWindow().getDecorView(), "My Family");
            while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
                list = (View) list.getParent();
            }
            androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) list;
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            host.run(500);
        }
        host.click(title);
        host.run(3000);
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
    public void aChildrenSongCourseOpensItsDetailWithItsPagesAndFinishedMarks() {
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        JsonObject finished = new JsonObject();
        JsonArray pages = new JsonArray();
        pages.add("EGRRS");
        finished.add("1103", pages);
        user.add("finishedPages", finished);

        openCourse(host, server, "Twinkle Twinkle 儿歌");
        String described = host.describe();
        assertTrue(described, described.contains("CourseDetailChildrenSongFragment"));
        assertTrue(described, described.contains("能跟着音乐唱出整首儿歌。"));
        for (String page : new String[]{"热身", "学一学", "一起唱"}) {
            assertTrue(described, described.contains(page));
        }
        View warmUp = findText(host.foreground().getWindow().getDecorView(), "热身");
        View study = findText(host.foreground().getWindow().getDecorView(), "学一学");
        assertTrue(checked(warmUp));
        assertFalse(checked(study));
    }

    @Test
    public void aFourthChildrenSongCourseOpensTheV4DetailWithItsStudyEntry() {
        openCourse(host, server, "Row Your Boat 儿歌", true);
        String described = host.describe();
        assertTrue(described, described.contains("CourseDetailChildrenSongFragmentV4"));
        assertTrue(described, described.contains("Row Your Boat 儿歌"));
        assertTrue(described, described.contains("Bobby老师"));
    }

    /** The finished mark (check box) of the lesson item holding this title. */
    private static boolean checked(View title) {
        View item = title;
        while (!(item instanceof com.evleto.business.classes.widget.detail.lesson.LessonItemView)) {
            item = (View) item.getParent();
        }
        return ((android.widget.CheckBox) item.findViewById(com.evleto.business.classes.R.id.ch_baby_complete)).isChecked();
    }
}
