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

import com.evleto.bobbyen.MainActivity;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.business_expand.ui.video.VideoPlayerActivity;
import com.evleto.component.core.base.bean.UserBean;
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
        // the host's part: the media player knows the media (a 3 s song), and binding the app's own music service
        // reaches the service (Android creates it; Robolectric needs to be handed it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "song.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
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
        return (BaseFragment) fragments.get(fragments.size() - 1);
    }

    private String screen() {
        return AppHost.visibleTexts(host.foreground().getWindow().getDecorView()).toString();
    }

    private JsonObject state() {
        return server.store().object("expandState");
    }

    @Test
    public void resourceLibraryShowsTagsAndResourcesAndRecordsThePlayedOne() {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", "RADIO_STATION");
        open("/expand/ResourceListFragment", bundle);
        assertTrue(screen(), screen().contains("Nursery rhymes"));
        assertTrue(screen(), screen().contains("Bobby Nursery Rhymes"));
        assertTrue(screen(), screen().contains("Bobby Action Songs"));

        RecyclerView list = (RecyclerView) host.find("rv_refresh_load_more_core");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertEquals(MusicPlayerActivity.class, host.foreground().getClass());
        assertEquals(1, state().getAsJsonArray("records").size());
        assertEquals(501, state().getAsJsonArray("records").get(0).getAsJsonObject().get("resourceId").getAsInt());
    }
}
