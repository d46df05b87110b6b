package com.evleto.component.core.sdk.linkpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.BackendServer;

/**
 * A bobbyenglish:// link opens the app (HandleSchemeActivity), which holds the link (LinkHelper); the main screen,
 * shown again, opens the page the link names (LinkNavUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private final AppHost host = new AppHost();

    @Test
    public void aCourseLinkOpensTheCourseDetail() throws InterruptedException {
        BackendServer server = BackendServer.start();
        server.reset();
        // The link is handled only by a started main screen with a logged-in user.
        AppStart.startLoggedIn(host, server);
        // course_detail with courseId 1102 in class 11 should open the course named "Colors 颜色".
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bobbyenglish://linkedme?page=course_detail&courseId=1102&classId=11&courseType=COURSE"));
        // the system finds the activity whose intent filter takes the link
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        Thread.sleep(2100); // the link comes later than the main screen's start (LinkNavUtil's 2-s guard, wall clock)
        host.start(link);
        host.run(1500);
        assertEquals(MainActivity.class, host.foreground().getClass()); // the link's activity has handed it on
        String described = host.describe();
        assertTrue(described, described.contains("fragment: com.evleto.business.classes.ui.detail.fragment.CourseDetailFragment"));
        assertTrue(described, described.contains("Colors 颜色"));
    }
}
