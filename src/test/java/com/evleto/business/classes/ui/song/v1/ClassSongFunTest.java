/*
 * Tests the sing-along lesson reached from the children-song course detail that
 * ChildrenSongDetailTest.openCourse opens. Results are read from account 1001's userClasses entry
 * in the server store. The first test fetches that object before finishing the page and reads the
 * new coin count from the same object afterwards. The cases cover a warm-up page that gives coins,
 * a page finished at the day's coin limit, and the sing-along's last page, which writes the course
 * record. The last case is a recording tap that only gets the engine-not-ready toast.
 */
package com.evleto.business.classes.ui.song.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

import com.evleto.business.classes.ui.detail.ChildrenSongDetailTest;

/** The sing-along lesson (/class/ClassSongFunFragment), opened from a page of a children-song course's detail. */
@RunWith(RobolectricTestRunner.class)
public class ClassSongFunTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void finishingAPageMarksItGivesCoinsOnceAndGoesOn() {
        ChildrenSongDetailTest.openCourse(host, server, "Twinkle Twinkle 儿歌");
        host.click("热身");
        host.run(3000);
        String described = host.describe();
        assertTrue(described, described.contains("ClassSongFunChildFragment"));
        assertTrue(described, described.contains("跟着音乐热热身"));
        // 120 is the starting coin count shown on the page.
        assertTrue(described, described.contains("120"));
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        // Course 1103 is recorded as attended as soon as the page opens, before anything is
        // finished.
        assertTrue(user.toString(), user.getAsJsonArray("attendedCourses").toString().contains("1103"));

        host.click("热身完毕");
        host.run(5000);
        // 120 plus 5 for the finished warm-up page gives 125, and EGRRS is marked under course
        // 1103.
        assertEquals(125, user.get("coin").getAsInt());
        assertTrue(user.toString(), user.getAsJsonObject("finishedPages").getAsJsonArray("1103").toString().contains("EGRRS"));
        described = host.describe();
        assertTrue(described, described.contains("125"));
        // The page then shows the new count and moves on to the next step's title.
        assertTrue(described, described.contains("一句一句学儿歌"));
    }

    @Test
    public void atTheDaysCoinLimitAPageIsMarkedWithoutCoinsAndTheLimitIsSaid() {
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        // todayCoin is set in the store before the course opens, so the day's limit is already
        // reached when the page is finished.
        user.addProperty("todayCoin", 300);
        ChildrenSongDetailTest.openCourse(host, server, "Twinkle Twinkle 儿歌");
        host.click("学一学");
        host.run(3000);
        host.click("我学会啦");
        host.run(2000);
        // Coins stay at 120: the page is still marked as EGXYX, but no reward is added and the
        // limit message is shown.
        assertEquals(120, user.get("coin").getAsInt());
        assertTrue(user.toString(), user.getAsJsonObject("finishedPages").getAsJsonArray("1103").toString().contains("EGXYX"));
        String described = host.describe();
        assertTrue(described, described.contains("今日喵币奖励到达上限"));
    }

    @Test
    public void finishingTheSingAlongMarksItWithoutCoinsAndMakesTheStudyRecord() {
        ChildrenSongDetailTest.openCourse(host, server, "Twinkle Twinkle 儿歌");
        host.click("一起唱");
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("ClassAudioRecordFragment"));
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) host.find("viewpager");
        // Jumps without animation to the pager's last page, where the finish button is.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        host.run(1000);
        host.find("cl_finish_study").performClick();
        host.run(3000);
        JsonObject user = server.store().object("userClasses").getAsJsonObject("1001");
        // Finishing the sing-along adds no coins, so the count stays 120, but it marks EGCYC and
        // creates course 1103's record.
        assertEquals(120, user.get("coin").getAsInt());
        assertTrue(user.toString(), user.getAsJsonObject("finishedPages").getAsJsonArray("1103").toString().contains("EGCYC"));
        assertTrue(user.toString(), user.getAsJsonObject("courseRecords").has("1103"));
    }

    @Test
    public void aRecordingThatGetsNoScoreGivesNoCoinsAndTheButtonIsReadyAgain() {
        // Record and storage permissions are granted so the tap reaches the recording engine.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ChildrenSongDetailTest.openCourse(host, server, "Twinkle Twinkle 儿歌");
        host.click("一起唱");
        host.run(3000);
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) host.find("viewpager");
        // Page 1 holds the first lyric line, checked on the next line.
        pager.setCurrentItem(1, false);
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Twinkle twinkle little star"));
        host.find("tv_audio_record").performClick();
        host.run(2000);
        // The engine is not ready here, so the tap ends in the "engine initializing" toast. The
        // button text returns to "点击录音" and the coin count stays 120.
        assertEquals("引擎初始化中，请稍后再试！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("点击录音", ((android.widget.TextView) host.find("tv_record")).getText().toString());
        assertEquals(120, server.store().object("userClasses").getAsJsonObject("1001").get("coin").getAsInt());
    }
}
