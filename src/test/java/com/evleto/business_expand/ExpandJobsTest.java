package com.evleto.business_expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evleto.bobbyen.MainActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evleto.business_expand.receiver.SaveStudyRecordReceiver;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.business_expand.ui.gifword.GifWordFragment;
import com.evleto.business_expand.ui.gifword.GifWordFragmentKtKt;
import com.evleto.business_expand.ui.video.VideoPlayerActivity;
import com.evleto.component.core.base.bean.SongInfo;
import com.evleto.component.core.base.bean.SongInfo;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager;
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager;
import com.evleto.component.core.musicplayer.service.MusicPlayerService;
import com.evleto.component.core.router.NavigationsKt;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.base.BaseFragment;
import com.evleto.general.core.utils.KeyValueUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import host.AppHost;
import server.BackendServer;

/**
 * The expand module's jobs, each opened where the app opens it: its route from the main screen, or the main
 * screen's floating "playing" button.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandJobsTest {
    private static final String MEDIA = "https://upload.service.example/media/";
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        // the host's part: the media player knows the media (a 60 s song), and binding the app's own music service
        // reaches the service (Android creates it; Robolectric needs to be handed it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "song.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(new Intent()));
        host.launch();
        host.run(1500);
        assertEquals(MainActivity.class, host.foreground().getClass());
    }

    /** Opens a route from the main screen's fragment, as the app's callers do (navigateFragment). */
    private void open(String route, Bundle bundle) {
        NavigationsKt.navigateFragment(topFragment(), route, false, bundle, 0);
        host.run(1500);
    }

    private BaseFragment topFragment() {
        List<Fragment> fragments = ((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i) instanceof BaseFragment) { // not a library's own headless fragment (Glide)
                return (BaseFragment) fragments.get(i);
            }
        }
    }

    private String screen() {
        return AppHost.visibleTexts(host.foreground().getWindow().getDecorView()).toString();
    }

    private JsonObject state() {
        return server.store().object("expandState");
    }

    @Test
    public void wordLibraryShowsItsTagsAndWordSetsAndOpensTheWordPlayerRecordingTheSet() {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", "WORD_COLLECTION");
        open("/expand/ResourceListFragment", bundle);
        assertTrue(screen(), screen().contains("Animals"));
        assertTrue(screen(), screen().contains("Animal Words"));

        RecyclerView list = (RecyclerView) host.find("rv_refresh_load_more_core");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertTrue(screen(), screen().contains("cat"));
        assertEquals(1, state().getAsJsonArray("records").size());
        assertEquals(505, state().getAsJsonArray("records").get(0).getAsJsonObject().get("resourceId").getAsInt());
    }

    @Test
    public void radioStationShowsTheStationItsTeacherAndItsPrograms() {
        Bundle bundle = new Bundle();
        bundle.putString("radio_station_code", "MORNING_RADIO");
        open("/expand/RadioStationFragment", bundle);
        assertTrue(screen(), screen().contains("Morning Radio"));
        assertTrue(screen(), screen().contains("Teacher Amy reads every morning"));
        assertTrue(screen(), screen().contains("Good Morning Story"));
    }

    @Test
    public void gifWordsShowTheClassWordsItMayUseEndingWithTheEndPage() {
        GifWordFragment words = (GifWordFragment) ARouter.getInstance().build("/expand/GifWordFragment").navigation();
        GifWordFragmentKtKt.start(words, topFragment(), "2001", "");
        host.run(2000);
        assertTrue(screen(), screen().contains("apple"));
        assertTrue(screen(), screen().contains("苹果"));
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
        assertTrue(screen(), screen().contains("Bobby at the Zoo"));
        RecyclerView episodes = (RecyclerView) host.find("rv_expand_video_list");
        assertEquals(2, episodes.getAdapter().getItemCount());
        episodes.scrollToPosition(1);
        host.run(100);
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.run(1000);
        JsonObject progress = state().getAsJsonArray("progress").get(0).getAsJsonObject();
        assertEquals(503, progress.get("resourceId").getAsInt());
        assertEquals(5032, progress.get("slideId").getAsInt());
    }

    @Test
    public void studyRecordBroadcastOfThePlayerSavesTheProgress() {
        Intent intent = new Intent("com.evleto.business_expand.StudyRecord");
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
        assertTrue(screen(), screen().contains(song.getMusicName()));

        host.find("iv_collect").performClick();
        host.run(1000);
        JsonObject collected = state().getAsJsonArray("collections").get(0).getAsJsonObject();
        assertEquals(song.getSlideId(), collected.get("slideId").getAsInt());
        assertEquals("RADIO_STATION", collected.get("type").getAsString());
    }
}
