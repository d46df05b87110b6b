/*
 * Robolectric tests of the course detail screen that start from a reset backend and may seed user
 * 1001's userClasses entry. They open a course through ChildrenSongDetailTest.openCourse. user is
 * taken from the store after reset, so edits to it and reads of flags such as ratingAsked go
 * through the store's own object. studied replaces courseRecords with a single record. Tests then
 * drive the screen by text clicks, view clicks and permission answers. They check the view tree,
 * the store, or which activity host.started reports.
 */
package com.evleto.business.classes.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evleto.business.classes.R;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.game.ui.GameActivity;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import host.AppHost;
import server.BackendServer;

/** The course detail page (/class/CourseDetailFragment), opened from a course of the Learn tab. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    private final AppHost host = new AppHost();
    private BackendServer server;
    private JsonObject user;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        // Fetched after reset, so it is the entry the current test's app will see rather than one
        // left from an earlier test.
        user = server.store().object("userClasses").getAsJsonObject("1001");
    }

    /** The user has a study record of this course. */
    private void studied(String courseId) {
        JsonObject records = new JsonObject();
        // The record id is 900000 plus the numeric course id; course 1101 gives 901101. A
        // non-numeric courseId throws NumberFormatException.
        records.addProperty(courseId, 900000 + Integer.parseInt(courseId));
        // add replaces any existing courseRecords, so after two calls only the last course has a
        // record.
        user.add("courseRecords", records);
    }

    @Test
    public void aCourseOfTheTabOpensItsDetailWithWordsAndTeacher() {
        ChildrenSongDetailTest.openCourse(host, server, "Colors 颜色");
        String described = host.describe();
        assertTrue(described, described.contains("CourseDetailFragment"));
        assertTrue(described, described.contains("Colors 颜色"));
        assertTrue(described, described.contains("能听懂并说出课程中的单词和句子。"));
        assertTrue(described, described.contains("Bobby老师"));
        // the course type's picture (360 x 120) at the bottom spans the screen's width in its own proportions
        int width = QMUIDisplayHelper.getScreenWidth(host.foreground());
        // Expected height is 120 scaled by width/360. A 1080-pixel screen gives 120 * 3.0 = 360,
        // and a 1000-pixel screen gives 333.33, which the int cast truncates to 333.
        assertEquals((int) (120 * (width / 360f)),
                host.foreground().findViewById(R.id.iv_bottom_course_detail).getLayoutParams().height);
    }

    @Test
    public void otherBabiesWhoStudiedTheCourseShowAndOpenTheirReport() {
        ChildrenSongDetailTest.openCourse(host, server, "Colors 颜色");
        // Tom must appear as another baby who studied this course before his entry is clicked.
        assertTrue(host.screen(), host.screen().contains("Tom"));
        host.click("Tom");
        host.run(1500);
        assertTrue(host.describe(), host.started(NativeWebViewActivity.class));
    }

    @Test
    public void theRatingPopupShowsOnceAfterAStudyRecord() {
        studied("1101");
        ChildrenSongDetailTest.openCourse(host, server, "Colors 颜色");
        assertNotNull(host.describe(), host.find("tv_rate_praise"));
        // A study record brings up the popup, and the store's ratingAsked is set to true. The
        // second opening below expects no popup.
        assertTrue(user.get("ratingAsked").getAsBoolean());
        host.find("core_rate_close").performClick();
        // Back returns to the Learn tab, and the same title is clicked again without relaunching
        // the app.
        host.foreground().onBackPressed();
        host.run(1500);
        host.click("Colors 颜色");
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("CourseDetailFragment"));
        assertNull(host.find("tv_rate_praise"));
    }

    @Test
    public void aReviewCourseOffersToReviewTheWordsOfStudiedCourses() {
        // Granted up front, so the review path reaches GameActivity without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        studied("1102");
        // Preset to true so the rating popup, which a study record otherwise brings, does not show
        // over the review entry.
        user.addProperty("ratingAsked", true);
        // The review course lies further down the tab, so the list showing My Family is scrolled
        // to its end first.
        ChildrenSongDetailTest.openCourse(host, server, "Unit 2 复习", "My Family");
        assertNotNull(host.describe(), host.find("tv_review_directly"));
        host.find("tv_review_directly").performClick();
        host.run(1000);
        assertTrue(host.started(GameActivity.class));
    }

    @Test
    public void startStudyingAsksForTheMicrophoneFirstAndAllowedStartsTheGame() {
        ChildrenSongDetailTest.openCourse(host, server, "Colors 颜色");
        host.click("开始学习");
        host.run(1000);
        host.click("知道了"); // the app's tip, then the system's dialog
        host.run(500);
        // Answers the system permission request with a grant, after the app's own tip was
        // dismissed.
        host.answerPermissions(true);
        host.run(1500);
        assertTrue(host.describe(), host.started(GameActivity.class));
    }

    @Test
    public void startStudyingDeniedTheMicrophoneSaysWhereToAllowIt() throws InterruptedException {
        ChildrenSongDetailTest.openCourse(host, server, "Colors 颜色");
        host.click("开始学习");
        host.run(1000);
        host.click("知道了");
        host.run(500);
        // A denial must leave the game unstarted and show the message pointing to system settings.
        host.answerPermissions(false);
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("学习课程需要获取麦克风权限和存储权限，请在系统设置中打开相应设置。"));
        assertFalse(host.started(GameActivity.class));
        // asked again, and allowed this time
        host.click("取消");
        host.run(500);
        Thread.sleep(500); // the button takes one tap in 500 ms of wall time
        // The second tap on 开始学习 must repeat the whole tip and permission sequence before the game
        // starts.
        host.click("开始学习");
        host.run(1000);
        host.click("知道了");
        host.run(500);
        host.answerPermissions(true);
        host.run(1500);
        assertTrue(host.describe(), host.started(GameActivity.class));
    }

    @Test
    public void aGradedReadingCourseShowsTheClassLive() {
        // Sets the user's current class to 13 before launch, so the tab lists the class this
        // graded reading course is opened from.
        user.addProperty("lastClassId", 13);
        ChildrenSongDetailTest.openCourse(host, server, "The Big Cat 绘本");
        String screen = host.screen();
        assertTrue(screen, screen.contains("观看回放"));
        assertTrue(screen, screen.contains("累计可得小红花"));
    }
}
