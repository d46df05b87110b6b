/*
 * Tests the parent speaking station for course 1114 of class 13. setUp sets lastClassId to 13 in
 * account 1001's store entry before any app start. openStation opens the Baby Shark course detail
 * and clicks the station item. The tests check the guide, the attendance and study-day records,
 * the full-screen video subtitles, and the H5 route that opens the station in a ContainerActivity.
 */
package com.evleto.business.classes.ui.song.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evleto.bobbyen.AppStart;
import com.evleto.business.classes.ui.detail.ChildrenSongDetailTest;
import com.evleto.business.classes.ui.song.v3.ClassParentCourseTest;
import com.evleto.component.core.base.ContainerActivity;
import com.evleto.component.core.video.videoplayer.FullScreenActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/** The parent speaking station (/class/ClassSpokenFragment), opened from its item on a course's detail or an H5 page. */
@RunWith(RobolectricTestRunner.class)
public class ClassSpokenTest {
    private final AppHost host = new AppHost();
    private BackendServer server;
    private JsonObject user;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        user = server.store().object("userClasses").getAsJsonObject("1001");
        // The class is chosen in the store before the app starts.
        user.addProperty("lastClassId", 13);
    }

    private void openStation() {
        ChildrenSongDetailTest.openCourse(host, server, "Baby Shark 儿歌");
        View item = host.find("ll_parents_station");
        // The found view may sit inside the item, so this walks up to the first clickable
        // ancestor, which takes the click.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        host.run(3000);
    }

    @Test
    public void theStationOfACourseShowsItsGuideAndMarksTheStudyDay() {
        openStation();
        String described = host.describe();
        assertTrue(described, described.contains("ClassSpokenFragment"));
        assertTrue(described, described.contains("家长跟读示范"));
        assertTrue(user.toString(), user.getAsJsonArray("attendedCourses").toString().contains("1114"));
        // Opening the station adds exactly one study day for course 1114.
        assertEquals(1, user.getAsJsonObject("studyDays").getAsJsonArray("1114").size());
    }

    @Test
    public void itsVideoPlaysFullScreenWithTheSubtitles() {
        openStation();
        host.find("iv_video_cover").performClick();
        host.run(3000);
        assertEquals(host.describe(), FullScreenActivity.class, host.foreground().getClass());
        assertEquals("Hello, Bobby!", ((TextView) host.find("tv_core_video_en")).getText().toString());
        assertEquals("你好，波比！", ((TextView) host.find("tv_core_video_cn")).getText().toString());
    }

    @Test
    public void anH5PageOpensTheStationInItsOwnScreen() throws Exception {
        AppStart.startLoggedIn(host, server);
        // Uses the same bridge call an H5 page makes, with the course and class ids in params.
        ClassParentCourseTest.h5Navigate(host, "{page:'SPEAKING_STATION',params:{courseId:'1114',classId:'13'}}");
        assertEquals(host.describe(), ContainerActivity.class, host.foreground().getClass());
        assertTrue(host.describe(), host.describe().contains("家长跟读示范"));
    }
}
