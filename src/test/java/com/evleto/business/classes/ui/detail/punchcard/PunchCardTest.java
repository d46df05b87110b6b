/*
 * Robolectric tests that reach the punch-card share screen by singing a children's song to its
 * end. They then call GotoPunchCardPage.gotoPunchCardPage with the payload the report page would
 * send, including the record id read from the store. Device setup such as photos and permissions
 * has to come before openPunchCard, because that method launches the app. answer captures the
 * string passed to complete(String), so tests can check the handler's reply. The photo test counts
 * stored files before and after, to detect the card's upload and then the signed course.
 */
package com.evleto.business.classes.ui.detail.punchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.webview.function.GotoPunchCardPage;
import com.evleto.component.core.webview.web.CompletionHandler;
import com.evleto.general.core.base.BaseFragmentActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.DeviceMedia;
import server.BackendServer;

/** The punch-card share (/class/CourseDetailPunchCardFragment), opened by the study report page's gotoPunchCardPage. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {
    private final AppHost host = new AppHost();
    private BackendServer server;
    /**
     * A one-slot array lets the anonymous CompletionHandler store its result, since a captured
     * local would have to be effectively final.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    /** Sings the song to its end, then the report page (H5) asks for the punch card of its record. */
    private void openPunchCard() throws Exception {
        AppStart.startLoggedIn(host, server);
        host.click("Twinkle Twinkle 儿歌");
        host.run(3000);
        host.click("一起唱");
        host.run(3000);
        ViewPager2 pager = (ViewPager2) host.find("viewpager");
        // Jumps without animation to the last page, getItemCount() - 1, so cl_finish_study can be
        // clicked.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        host.run(1000);
        host.find("cl_finish_study").performClick();
        host.run(3000);
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        // Finishing the song left a record for course 1103 under courseRecords. Its id is the
        // recordId the punch card is asked for.
        int recordId = user.getAsJsonObject("courseRecords").get("1103").getAsInt();
        // recordId is sent as a string, built by "" + recordId, like the other ids in this
        // payload.
        JSONObject data = new JSONObject().put("classId", "11").put("courseId", "1103").put("recordId", "" + recordId)
                .put("todayGainCoinCount", "0").put("isSigned", false);
        // The foreground activity has to be a BaseFragmentActivity, or the cast throws before the
        // call.
        new GotoPunchCardPage((BaseFragmentActivity) host.foreground()).gotoPunchCardPage(data, new CompletionHandler<String>() {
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
    }

    @Test
    public void theReportOfAFinishedSongOpensThePunchCardWithTheBabyAndItsStudy() throws Exception {
        openPunchCard();
        String described = host.describe();
        // answer[0] stays null if complete(String) was never called, and then contains throws
        // instead of failing the assert.
        assertTrue(answer[0], answer[0].contains("success"));
        assertTrue(described, described.contains("CourseDetailPunchCardFragment"));
        assertTrue(described, described.contains("Lily"));
    }

    @Test
    public void aPhotoOfTheBabyMakesTheCardWhichIsUploadedSignedInAndShared() throws Exception {
        // The photo is added before launch so the album picker can list it.
        DeviceMedia.install().addPhoto("baby.jpg", 640, 480);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPunchCard();
        // The file count before the card is made. The upload is detected by this number growing.
        int files = server.store().files.size();

        host.find("tv_upload_baby_photo").performClick();
        host.run(500);
        host.click("从相册选择");
        host.run(2000);
        host.find("btnCheck").performClick();
        host.run(300);
        host.find("picture_tv_ok").performClick();
        host.run(2000);
        assertEquals(View.VISIBLE, host.find("iv_baby_view").getVisibility());

        host.find("rel_punch_card_baby_photo").performClick();
        // Polls in 100 ms steps for up to ten seconds of wall time until a new file reaches the
        // store. If none arrives, the loop ends and the assertEquals below fails.
        for (long end = System.currentTimeMillis() + 10000; server.store().files.size() == files
                && System.currentTimeMillis() < end; ) {
            host.run(100); // the card is drawn and uploaded
        }
        host.run(3000);
        // no WeChat app to share with: the app's failure branch goes back from the card
        assertTrue(host.describe(), !host.describe().contains("CourseDetailPunchCardFragment"));
        // Exactly one new file is expected, so the card must be uploaded once.
        assertEquals(files + 1, server.store().files.size());
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        // signedCourses must hold 1103, so the card's upload also recorded the course as signed
        // in.
        assertTrue(user.toString(), user.getAsJsonArray("signedCourses").toString().contains("1103"));
    }
}
