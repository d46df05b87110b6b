/*
 * Tests the parent course pages, the baby course report, and the expand course pages reached from
 * course details and from H5 pages. Each test works on account 1001's userClasses entry, with
 * lastClassId set to 13 in setUp. After clicking through the pages, it checks coin, finishedPages,
 * slideReports, courseRecords and studyDays in that object. h5Navigate opens a web page, takes its
 * _dsbridge JavaScript interface, and calls navigateToNative through reflection; ClassSpokenTest
 * reuses it. The baby-course test posts the game's navigate event itself on LiveEventBus and then
 * finishes the game activity.
 */
package com.evleto.business.classes.ui.song.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;
import com.evleto.business.classes.ui.detail.ChildrenSongDetailTest;
import com.evleto.component.core.base.ContainerActivity;
import com.evleto.component.core.webview.WebViewManager;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.game.ui.GameActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import host.AppHost;
import server.BackendServer;

/**
 * The parent course pager (/class/CourseParentCourseFragment) and the baby course report, opened from the items of
 * a new children-song course's detail (and the parent expansion of a fourth one); the pager's practice pages, opened by a pronunciation course's detail and by an
 * H5 page (NavToPage EXPAND_COURSE).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassParentCourseTest {
    private final AppHost host = new AppHost();
    private BackendServer server;
    private JsonObject user;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        user = server.store().object("userClasses").getAsJsonObject("1001");
        user.addProperty("lastClassId", 13);
    }

    @Test
    public void theParentCoursePagesGiveCoinsSendTheSlideReportAndOpenTheStudyReport() {
        ChildrenSongDetailTest.openCourse(host, server, "Baby Shark 儿歌");
        host.click("家长课");
        host.run(3000);
        String described = host.describe();
        assertTrue(described, described.contains("ClassCoursePagerFragment"));
        assertTrue(described, described.contains("和宝宝一起说"));
        host.click("我学会啦");
        host.run(3000);
        // One finished page takes the coins from 120 to 125.
        assertEquals(125, user.get("coin").getAsInt());
        host.click("完成学习");
        host.run(4000);
        // Finishing the pager sends one slide report, for slide 5114 of type NEW_CHILDREN_SONG,
        // writes course 1114's record, and opens the study report page.
        JsonObject report = user.getAsJsonArray("slideReports").get(0).getAsJsonObject();
        assertEquals("5114", report.get("courseSlideId").getAsString());
        assertEquals("NEW_CHILDREN_SONG", report.get("courseType").getAsString());
        assertTrue(user.getAsJsonObject("courseRecords").has("1114"));
        assertTrue(host.describe(), host.started(NativeWebViewActivity.class));
    }

    @Test
    public void afterTheBabyCourseGameTheReportShowsTheDaysAndLeadsToTheParentCourse() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Two study days for 1114 are stored before the app starts, so the report shows 2.
        JsonObject days = new JsonObject();
        JsonArray list = new JsonArray();
        list.add("2023-09-04");
        list.add("2023-09-05");
        days.add("1114", list);
        user.add("studyDays", days);
        ChildrenSongDetailTest.openCourse(host, server, "Baby Shark 儿歌");
        host.click("宝宝课");
        host.run(1000);
        assertTrue(host.started(GameActivity.class));
        // the game, ending, asks for the native page (GameJsApi's navigate call, from the game's process) and closes
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseType", "NEW_CHILDREN_SONG");
        params.put("recordId", "0");
        LiveEventBus.get("EVENT_GAME_NAVIGATE_TO_NATIVE").post(params);
        // Finishing the game activity brings the app's own screen back, where the report fragment
        // is checked.
        host.foreground().finish();
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("ClassBabyCourseReportFragment"));
        assertEquals("2", ((TextView) host.find("tv_days")).getText().toString());
        host.find("tv_parent_course").performClick();
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("和宝宝一起说"));
        // The two stored days plus the day of this parent course visit give 3.
        assertEquals(3, user.getAsJsonObject("studyDays").getAsJsonArray("1114").size());
    }

    @Test
    public void aPronunciationCourseStartsItsPracticePagesWhichEndInItsReportWithoutASlideReport() {
        ChildrenSongDetailTest.openCourse(host, server, "Short a 美音", "First Books");
        host.click("开始学习");
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("听老师讲发音"));
        // Course 1115 is marked as attended as soon as its pages start.
        assertTrue(user.getAsJsonArray("attendedCourses").toString().contains("1115"));
        host.click("我学会了");
        host.run(3000);
        host.click("完成学习");
        host.run(4000);
        // Both practice pages are marked in order, FJXC then GDLX, and the coins go from 120 to
        // 130.
        assertEquals("[\"FJXC\",\"GDLX\"]", user.getAsJsonObject("finishedPages").getAsJsonArray("1115").toString());
        assertEquals(130, user.get("coin").getAsInt());
        assertTrue(user.getAsJsonObject("courseRecords").has("1115"));
        // Unlike the children-song pager, this course leaves no slideReports key at all.
        assertFalse(user.has("slideReports"));
        assertTrue(host.describe(), host.started(NativeWebViewActivity.class));
    }

    @Test
    public void theParentExpansionOfAFourthChildrenSongCourseOpensItsPages() {
        // Overrides setUp's class 13, so the app opens on class 11 for this course.
        user.addProperty("lastClassId", 11);
        ChildrenSongDetailTest.openCourse(host, server, "Row Your Boat 儿歌", "My Family");
        host.find("cons_expand").performClick();
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("和宝宝一起划船"));
    }

    /** An H5 page of the app asks for a native page through its bridge (NavToPage), as the page's script does. */
    public static void h5Navigate(AppHost host, String page) throws Exception {
        WebViewManager.startWebActivity(RuntimeEnvironment.getApplication(), "https://topic.brightkid.example/course.html", "课程");
        host.run(1000);
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface, and
        // "_dsbridge" is the name this one was added under.
        Object bridge = shadowOf((WebView) host.find("webview")).getJavascriptInterface("_dsbridge");
        // The argument is a JSON string with the page object under data and a callback name under
        // _dscbstub. new JSONObject(page) accepts the single-quoted, unquoted-key form the callers
        // pass, such as {page:'EXPAND_COURSE',...}.
        String arg = new JSONObject().put("data", new JSONObject(page)).put("_dscbstub", "cb").toString();
        // The bridge is held as an Object, so call(String, String) is looked up and invoked by
        // reflection, with the native method's name first.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "navigateToNative", arg);
        host.run(3000);
    }

    @Test
    public void anH5PageOpensAnExpandCoursesPagesInTheirOwnScreenAndCloses() throws Exception {
        AppStart.startLoggedIn(host, server);
        h5Navigate(host, "{page:'EXPAND_COURSE',params:{courseId:'1115',classId:'13',courseName:'Short a 美音'}}");
        assertEquals(host.describe(), ContainerActivity.class, host.foreground().getClass());
        assertTrue(host.describe(), host.describe().contains("听老师讲发音"));
        // the H5 page closed itself: back from the pages is the main screen
        host.foreground().onBackPressed();
        host.run(1000);
        // A single back press reaches MainActivity, which shows the web page's screen is no longer
        // on the stack.
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
    }
}
