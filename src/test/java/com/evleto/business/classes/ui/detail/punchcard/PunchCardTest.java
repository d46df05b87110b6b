package com.evleto.business.classes.ui.detail.punchcard;

import static org.junit.Assert.assertTrue;

import com.evleto.business.classes.ui.detail.ChildrenSongDetailTest;
import com.evleto.component.core.webview.function.GotoPunchCardPage;
import com.evleto.general.core.base.BaseFragmentActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/** The punch-card share (/class/CourseDetailPunchCardFragment), opened by the study report page's gotoPunchCardPage. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void theReportOfAFinishedSongOpensThePunchCardWithTheBabyAndItsStudy() throws Exception {
        ChildrenSongDetailTest.openCourse(host, server, "Twinkle Twinkle 儿歌");
        host.click("一起唱");
        host.run(3000);
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) host.find("viewpager");
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        host.run(1000);
        host.find("cl_finish_study").performClick();
        host.run(3000);
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        int recordId = user.getAsJsonObject("courseRecords").get("1103").getAsInt();

        // the report page (H5) asks for the punch card of its record
        JSONObject data = new JSONObject().put("classId", "11").put("courseId", "1103").put("recordId", "" + recordId)
                .put("todayGainCoinCount", "0").put("isSigned", false);
        String[] answer = new String[1];
        new GotoPunchCardPage((BaseFragmentActivity) host.foreground()).gotoPunchCardPage(data,
                new com.evleto.component.core.webview.web.CompletionHandler<String>() {
                    @Override
                    public void complete(String value) {
                        answer[0] = value;
                    }

                    @Override
                    public void complete() {
                    }

                    @Override
                    public void setProgressData(String value) {
                    }
                });
        host.run(3000);
        String described = host.describe();
        assertTrue(answer[0], answer[0].contains("success"));
        assertTrue(described, described.contains("CourseDetailPunchCardFragment"));
        assertTrue(described, described.contains("Lily"));
    }
}
