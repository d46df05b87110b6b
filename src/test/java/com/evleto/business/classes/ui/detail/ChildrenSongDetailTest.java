/*
 * Robolectric tests that seed the backend store, start the app logged in and open a course from
 * the Learn tab, then check the detail screen through host.describe() and the view tree. setUp
 * starts and resets the server before each test, and tests edit user 1001's userClasses entry
 * before the app is launched. openCourse is public and static so other test classes reuse the same
 * route to a course detail. Its two overloads differ only in whether the tab's course list is
 * scrolled to its end before the click. checked climbs from a title view to its lesson item to
 * read the finished check box.
 */
package com.evleto.business.classes.ui.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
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
        // Reset runs before any test edits the store, so the seeded data below is added on top of
        // the reset state.
        server.reset();
    }

    /** Launches the app logged in (AppStart) and clicks the course of the Learn tab with this title. */
    public static void openCourse(AppHost host, BackendServer server, String title) {
        // A null listText skips the scrolling branch, so the course must already be laid out among
        // the list's first items.
        openCourse(host, server, title, null);
    }

    /** The same, scrolling the tab's course list (the one showing listText) to its end first (a later course). */
    public static void openCourse(AppHost host, BackendServer server, String title, String listText) {
        AppStart.startLoggedIn(host, server);
        if (listText != null) {
            // host.text finds the view showing listText, which sits inside the course list.
            // Climbing its parents reaches the first RecyclerView ancestor. If no ancestor is a
            // RecyclerView, the climb ends in an exception at the top of the hierarchy.
            View list = host.text(listText);
            while (!(list instanceof RecyclerView)) {
                list = (View) list.getParent();
            }
            RecyclerView recycler = (RecyclerView) list;
            // Scrolls to the last position, getItemCount() - 1; with 6 courses that is position 5.
            // This binds the later courses so host.click can find their titles.
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            // Lets the scroll and layout settle in simulated time before the title is looked up.
            host.run(500);
        }
        host.click(title);
        // Gives the detail screen 3000 ms of simulated time to load its data before callers
        // inspect it.
        host.run(3000);
    }

    @Test
    public void aChildrenSongCourseOpensItsDetailWithItsPagesAndFinishedMarks() {
        // Builds finishedPages as an object mapping course id 1103 to an array holding one page
        // key. It replaces any finishedPages on user 1001 before the app reads it.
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
        // Only 热身 is expected checked and 学一学 is not, which ties the seeded page key to one lesson
        // item.
        assertTrue(checked(host.text("热身")));
        assertFalse(checked(host.text("学一学")));
    }

    @Test
    public void aFourthChildrenSongCourseOpensTheV4DetailWithItsStudyEntry() {
        // This course lies further down the tab, so the list showing My Family is scrolled to its
        // end first.
        openCourse(host, server, "Row Your Boat 儿歌", "My Family");
        String described = host.describe();
        assertTrue(described, described.contains("CourseDetailChildrenSongFragmentV4"));
        assertTrue(described, described.contains("Row Your Boat 儿歌"));
        assertTrue(described, described.contains("Bobby老师"));
    }

    /** The finished mark (check box) of the lesson item holding this title. */
    private static boolean checked(View title) {
        View item = title;
        // Walks up from the title to the enclosing LessonItemView, whose ch_baby_complete check
        // box carries the finished mark.
        while (!(item instanceof com.evleto.business.classes.widget.detail.lesson.LessonItemView)) {
            item = (View) item.getParent();
        }
        return ((android.widget.CheckBox) item.findViewById(com.evleto.business.classes.R.id.ch_baby_complete)).isChecked();
    }
}
