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
 * A bobbyenglish:// link opens the app (HandleSchemeActivity); LinkedME keeps its parameters, and the next page of the
 * app shown (AppMVVMFragment) opens the page the link names (LinkNavUtil). LinkNavUtil ignores a call within 2 s of the
 * last one, and MainFragment's own call comes first when the main screen shows again, so the link acts on the next
 * page shown after that.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private final AppHost host = new AppHost();

    @Test
    public void aCourseLinkOpensTheCourseDetail() throws InterruptedException {
        BackendServer server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bobbyenglish://linkedme?page=course_detail&courseId=1102&classId=11&courseType=COURSE"));
        // the system finds the activity whose intent filter takes the link
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        host.start(link);
        host.run(1000);
        assertEquals(MainActivity.class, host.foreground().getClass()); // the link's activity has handed it on
        Thread.sleep(2100); // LinkNavUtil's guard runs on the wall clock
        host.find("tab_mine").performClick();
        host.run(3000);
        String described = host.describe();
        assertTrue(described, described.contains("fragment: com.evleto.business.classes.ui.detail.fragment.CourseDetailFragment"));
        assertTrue(described, described.contains("Colors 颜色"));
    }
}
