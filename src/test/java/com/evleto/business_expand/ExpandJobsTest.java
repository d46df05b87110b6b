package com.evleto.business_expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evleto.bobbyen.AppStart;
import com.evleto.business_expand.receiver.SaveStudyRecordReceiver;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.business_expand.ui.gifword.GifWordFragment;
import com.evleto.business_expand.ui.gifword.GifWordFragmentKtKt;
import com.evleto.business_expand.ui.video.VideoPlayerActivity;
import com.evleto.component.core.base.bean.SongInfo;
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager;
import com.evleto.component.core.router.NavigationsKt;
import com.evleto.general.core.base.BaseFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppHost;
import server.BackendServer;

/**
 * The expand module's jobs, each opened where the app opens it: its route from the main screen, or the main
 * screen's floating "playing" button.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandJobsTest {
    /**
     * Every song the music service serves is MEDIA + "song.wav".
     */
    private static final String MEDIA = "https://upload.service.example/media/";
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        // The music service must be in place before the app starts. Each song lasts 600000 ms (10
        // min), so no song ends during a test.
        AppStart.musicService(MEDIA + "song.wav", 600000);
        AppStart.startLoggedIn(host, server);
    }

    /** Opens a route from the main screen's fragment, as the app's callers do (navigateFragment). */
    static void open(AppHost host, String route, Bundle bundle) {
        NavigationsKt.navigateFragment(topFragment(host), route, false, bundle, 0);
        host.run(1500);
    }

    private void open(String route, Bundle bundle) {
        open(host, route, bundle);
    }

    static BaseFragment topFragment(AppHost host) {
        // Search from the top of the stack down. At least one BaseFragment must be present;
        // otherwise the index drops below zero and get throws.
        List<Fragment> fragments = ((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i) instanceof BaseFragment) { // not a library's own headless fragment (Glide)
                return (BaseFragment) fragments.get(i);
            }
        }
    }

    private JsonObject state() {
        // This holds the "records" (studied sets) and "progress" (saved slide per set) arrays that
        // the expand module writes.
        return server.store().object("expandState");
    }

    @Test
    public void wordLibraryShowsItsTagsAndWordSetsAndOpensTheWordPlayerRecordingTheSet() {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", "WORD_COLLECTION");
        open("/expand/ResourceListFragment", bundle);
        assertTrue(host.screen(), host.screen().contains("Animals"));
        assertTrue(host.screen(), host.screen().contains("Animal Words"));

        RecyclerView list = (RecyclerView) host.find("rv_refresh_load_more_core");
        // This returns null unless position 0 is laid out, which the host.run inside open has
        // allowed for.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertTrue(host.screen(), host.screen().contains("cat"));
        // Opening the set records it once, by its resource id 505.
        assertEquals(1, state().getAsJsonArray("records").size());
        assertEquals(505, state().getAsJsonArray("records").get(0).getAsJsonObject().get("resourceId").getAsInt());
    }

    @Test
    public void radioStationShowsTheStationItsTeacherAndItsPrograms() {
        Bundle bundle = new Bundle();
        bundle.putString("radio_station_code", "MORNING_RADIO");
        open("/expand/RadioStationFragment", bundle);
        assertTrue(host.screen(), host.screen().contains("Morning Radio"));
        assertTrue(host.screen(), host.screen().contains("Teacher Amy reads every morning"));
        assertTrue(host.screen(), host.screen().contains("Good Morning Story"));
    }

    @Test
    public void gifWordsShowTheClassWordsItMayUseEndingWithTheEndPage() {
        // The fragment is built through its ARouter route and started from the top fragment, the
        // same way the app starts it.
        GifWordFragment words = (GifWordFragment) ARouter.getInstance().build("/expand/GifWordFragment").navigation();
        GifWordFragmentKtKt.start(words, topFragment(host), "2001", "");
        host.run(2000);
        assertTrue(host.screen(), host.screen().contains("apple"));
        assertTrue(host.screen(), host.screen().contains("苹果"));
        // the locked word (cherry) is not served: two words and the end page
        assertEquals(3, ((ViewPager2) host.find("viewpager")).getAdapter().getItemCount());
    }

    @Test
    public void videoPlayerFromTheCartoonLibraryListsTheEpisodesAndKeepsTheChosenOne() {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", "ANIMATION");
        open("/expand/ResourceListFragment", bundle);
        ((RecyclerView) host.find("rv_refresh_load_more_core")).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertEquals(VideoPlayerActivity.class, host.foreground().getClass());
        assertTrue(host.screen(), host.screen().contains("Bobby at the Zoo"));
        RecyclerView episodes = (RecyclerView) host.find("rv_expand_video_list");
        assertEquals(2, episodes.getAdapter().getItemCount());
        // Position 1 may be off screen; it needs scrolling and a layout pass before its holder
        // exists.
        episodes.scrollToPosition(1);
        host.run(100);
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(1000);
        // Choosing episode 2 saves set 503's progress at that episode's slide, 5032.
        JsonObject progress = state().getAsJsonArray("progress").get(0).getAsJsonObject();
        assertEquals(503, progress.get("resourceId").getAsInt());
        assertEquals(5032, progress.get("slideId").getAsInt());
    }

    @Test
    public void studyRecordBroadcastOfThePlayerSavesTheProgress() {
        Intent intent = new Intent("com.evleto.business_expand.StudyRecord");
        // The explicit component delivers the broadcast straight to SaveStudyRecordReceiver, with
        // no filter matching needed.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SaveStudyRecordReceiver.class));
        intent.putExtra("broadcast_from", "PlaySongFragment");
        intent.putExtra("resource_type", "RADIO_STATION");
        intent.putExtra("resource_id", 501);
        intent.putExtra("slide_id", 5012);
        intent.putExtra("upload_progress", true);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        host.run(1000);
        JsonObject progress = state().getAsJsonArray("progress").get(0).getAsJsonObject();
        assertEquals(5012, progress.get("slideId").getAsInt());
    }

    @Test
    public void songPlayerFromTheSongLibraryShowsTheSongAndCollectsIt() {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", "RADIO_STATION");
        open("/expand/ResourceListFragment", bundle);
        ((RecyclerView) host.find("rv_refresh_load_more_core")).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertEquals(MusicPlayerActivity.class, host.foreground().getClass());
        SongInfo song = MusicPlayerManager.getInstance().getNowPlayingMusic();
        assertEquals(501, Integer.parseInt(song.getResourceId()));
        // This waits at most 20 × 500 ms = 10 s of host time for the title to appear.
        for (int i = 0; i < 20 && !host.screen().contains(song.getMusicName()); i++) {
            host.run(500); // the song's page loads over the network
        }
        assertTrue(host.screen(), host.screen().contains(song.getMusicName()));

        host.find("iv_collect").performClick();
        host.run(1000);
        // The newest collection is the last entry.
        JsonObject collected = server.store().list("collections").get(server.store().list("collections").size() - 1).getAsJsonObject();
        assertEquals(song.getSlideId(), collected.get("slideId").getAsInt());
        assertEquals("RADIO_STATION", collected.get("type").getAsString());
    }
}
