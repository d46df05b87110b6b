/*
 * Robolectric tests of a picture book's page and reader. Each starts from a reset backend, with
 * audio and storage permissions granted, and from the Phonics tab list opened by
 * PbReadTest.openBooks. openBook clicks a list position and requires PbPageNormalActivity in
 * front. download then presses the download button and requires the read and dub entries to
 * replace it, so it works only for a book not yet cached. Assertions read toasts, the KeyValueUtil
 * auto-play flag, the reader's ViewPager2 position and page tip, and voiceRecords entries in the
 * store found through report. host.run calls give the app's timers, audio and downloads simulated
 * time to finish.
 */
package com.evleto.business.classes.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.evleto.business.classes.ui.picturebook.detail.PbDetailActivity;
import com.evleto.business.classes.ui.picturebook.detail.PbPageNormalActivity;
import com.evleto.general.core.utils.KeyValueUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import host.AppHost;
import server.BackendServer;

/**
 * A picture book's page (/class/PbPageNormalActivity) and its reader (/class/PbDetailActivity), opened from the
 * books to read: the book's zip downloaded and cached (PbCacheManager), reading with page audio and subtitles, the
 * auto-play setting, dubbing page by page (PbAudioRecordLayout, scored by the SingSound engine stand-in, which is
 * never ready), the reports of a read and a dubbed book, and collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDetailTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        // Granted in setUp, so no test stops at a permission dialog while downloading or
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The book at the position of the Phonics tab (1: Aa Bb Cc, 2: Dd Ee Ff, dubbed), its page open. */
    private void openBook(int position) {
        PbReadTest.openBooks(host, server);
        // findViewHolderForAdapterPosition returns null for a position not laid out, which would
        // throw here. The tests use positions 1 and 2.
        PbReadTest.books(host).findViewHolderForAdapterPosition(position).itemView.performClick();
        host.run(2000);
        // The page screen must be in front, or every later find would search the wrong activity.
        assertEquals(host.describe(), PbPageNormalActivity.class, host.foreground().getClass());
    }

    private boolean shown(String id) {
        return host.find(id) != null;
    }

    /**
     * Scans voiceRecords for the first entry with this slideId. It returns null when none matches,
     * so a caller's get then throws.
     */
    private JsonObject report(int slideId) {
        for (com.google.gson.JsonElement e : server.store().object("pictureBooks").getAsJsonArray("voiceRecords")) {
            if (e.getAsJsonObject().get("slideId").getAsInt() == slideId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void download() {
        // Precondition: the book is not cached, so the download button shows and the read entry
        // does not.
        assertTrue(host.describe(), shown("pb_download_btn") && !shown("ll_read_book"));
        host.find("pb_download_btn").performClick();
        // Gives the zip download and unpacking 5000 ms of simulated time.
        host.run(5000);
        assertTrue(host.describe(), shown("ll_read_book") && shown("ll_audio_record"));
    }

    private ViewPager2 pages() {
        return (ViewPager2) host.find("viewpager_play_pb");
    }

    @Test
    public void theBooksZipIsDownloadedOnceAndTheBookIsCollected() {
        openBook(1);
        download();
        // The collection count before the click. A successful collect adds exactly one entry.
        int collected = server.store().list("collections").size();
        host.find("iv_pb_collect").performClick();
        host.run(1500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.find("iv_pb_collect").isSelected());
        assertEquals(collected + 1, server.store().list("collections").size());
        // opened again, the book is read from the cache, collected
        host.foreground().onBackPressed();
        host.run(1500);
        PbReadTest.books(host).findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(2000);
        assertTrue(host.describe(), shown("ll_read_book") && !shown("pb_download_btn"));
        assertTrue(host.find("iv_pb_collect").isSelected());
    }

    @Test
    public void readingShowsThePagesWithTheirSoundAndSubtitleAndTheEndIsReported() {
        openBook(1);
        download();
        host.find("ll_read_book").performClick();
        host.run(2000);
        assertEquals(host.describe(), PbDetailActivity.class, host.foreground().getClass());
        // The tip reads current page over page count: 1/4 on the first of four pages.
        assertEquals("1/4", ((TextView) host.foreground().findViewById(id("tv_page_tip"))).getText().toString());
        assertEquals("Aa Bb Cc\nAa Bb Cc", ((TextView) host.foreground().findViewById(id("tv_pb_detail_subtitle"))).getText().toString());
        // auto play: once a page's sound has played, the next page comes
        host.foreground().findViewById(id("iv_pb_detail_mode")).performClick();
        host.run(500);
        assertEquals("自动播放", ShadowToast.getTextOfLatestToast());
        // The mode click also stores pb_is_auto_play, which defaults to false when never set.
        assertTrue(KeyValueUtil.getBoolean("pb_is_auto_play", false));
        host.run(6000);
        // After 6000 ms of simulated time, auto play must have moved past page 0.
        assertTrue(host.describe(), pages().getCurrentItem() > 0);
        // Jumps to pager position 4, after which the end entries show and the read is reported.
        pages().setCurrentItem(4, false);
        host.run(2000);
        // Reading alone sets isFinishPlay for the book's slide, while isFinishVoice stays false
        // until dubbing.
        assertTrue(report(6151).get("isFinishPlay").getAsBoolean());
        assertFalse(report(6151).get("isFinishVoice").getAsBoolean());
        assertTrue(host.describe(), shown("ll_start_audio_record") && shown("ll_read_again"));
    }

    @Test
    public void dubbingComesAfterReadingAndItsEndReportsTheDubbing() {
        openBook(1);
        download();
        host.find("ll_audio_record").performClick();
        host.run(500);
        // Dubbing is refused with this toast until the book has been read.
        assertEquals("阅读绘本后才可以配音哦~", ShadowToast.getTextOfLatestToast());
        host.find("ll_read_book").performClick();
        host.run(2000);
        pages().setCurrentItem(4, false);
        host.run(2000);
        // The dub entry shows only at the end of a read, so it is clicked after reaching position
        // 4.
        host.find("ll_start_audio_record").performClick();
        host.run(3000);
        assertEquals(host.describe(), PbDetailActivity.class, host.foreground().getClass());
        // a page to dub: its sound plays, then the recording starts by itself; the scoring engine is not ready
        pages().setCurrentItem(1, false);
        host.run(4000);
        assertTrue(host.describe(), shown("tv_audio_record"));
        assertEquals("引擎初始化中，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // The record button stays unselected because the engine never became ready.
        assertFalse(host.find("tv_audio_record").isSelected());
        pages().setCurrentItem(4, false);
        host.run(3000);
        // Reaching the end marks the dubbing finished even though no page was scored, so the star
        // average stays 0.
        assertTrue(report(6151).get("isFinishVoice").getAsBoolean());
        assertEquals(0, report(6151).get("starAvgCount").getAsInt());
    }

    @Test
    public void aDubbedBookShowsItsStarsAndItsPreviewTurnsThePagesWithAutoPlay() {
        openBook(2);
        download();
        assertTrue(host.describe(), shown("ll_star_pb_detail") && shown("iv_play_dubbing"));
        android.view.ViewGroup stars = (android.view.ViewGroup) host.find("ll_star_pb_detail");
        // Child index 1 is lit and index 2 is not, so the book's dubbing shows up to the second
        // star child.
        assertTrue(stars.getChildAt(1).isSelected() && !stars.getChildAt(2).isSelected());
        host.find("fl_cover_pb").performClick();
        host.run(2000);
        assertEquals(host.describe(), PbDetailActivity.class, host.foreground().getClass());
        assertEquals("1/4", ((TextView) host.foreground().findViewById(id("tv_page_tip"))).getText().toString());
        // with auto play, the next page comes after the page's sound (two seconds of the app's own timer)
        host.foreground().findViewById(id("iv_pb_detail_mode")).performClick();
        // Polls in 500 ms steps, at most 40 times (20 seconds), and stops once the pager leaves
        // page 0.
        for (int i = 0; i < 40 && pages().getCurrentItem() == 0; i++) {
            host.run(500);
        }
        assertEquals("2/4", ((TextView) host.foreground().findViewById(id("tv_page_tip"))).getText().toString());
    }

    @Test
    public void aBookWhoseZipCannotBeHadStaysToDownload() {
        openBook(1);
        // The book is removed after its page opened, so only the download request meets the
        // change.
        server.store().object("pictureBooks").getAsJsonArray("books").remove(0); // withdrawn: its zip is gone
        host.find("pb_download_btn").performClick();
        host.run(5000);
        assertEquals("下载绘本资源过程中出现错误，请重试...", ShadowToast.getTextOfLatestToast());
        // After the failure, the page stays in its download state with no read entry.
        assertTrue(host.describe(), shown("pb_download_btn") && !shown("ll_read_book"));
    }

    private int id(String name) {
        // getIdentifier returns 0 when no id has this name, and findViewById(0) then finds
        // nothing.
        return host.foreground().getResources().getIdentifier(name, "id", host.foreground().getPackageName());
    }
}
