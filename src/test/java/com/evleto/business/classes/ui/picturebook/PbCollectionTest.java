package com.evleto.business.classes.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.MainActivity;
import com.evleto.business.classes.ui.picturebook.detail.PbPageNormalActivity;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.musicplayer.service.MusicPlayerService;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.utils.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;
import server.BackendServer;

/**
 * The class's picture books (PbCollectionFragment), the first tab of the resource entry of a phonics or speaking
 * class on the Learn tab. A book of a course the user may not study shows its lock and the level dialog and never
 * opens; an open one opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PbCollectionTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    /** Starts the app logged in as account 1001 on the Learn tab, showing the class it studied last. */
    private void startLoggedIn() {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        // the host's part: binding the app's own music service reaches the service (Robolectric needs to be handed it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://upload.service.example/media/song.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                Robolectric.buildService(MusicPlayerService.class).create().get().onBind(new Intent()));
        host.launch();
        host.run(3000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
    }

    private void open(String idName) {
        View entry = host.find(idName);
        assertTrue(idName + " not shown: " + host.describe(), entry != null);
        entry.performClick();
        host.run(3000);
    }

    private String screen() {
        return AppHost.visibleTexts(host.foreground().getWindow().getDecorView()).toString();
    }

    private int lockId() {
        return host.foreground().getResources().getIdentifier("iv_lock", "id", host.foreground().getPackageName());
    }

    @Test
    public void thePhonicsClassBooksShowTheirLocksAndOnlyOpenOnesOpen() {
        // class 12 is on a partial trial: its trial course's book is open, the other's locked
        server.store().object("userClasses").getAsJsonObject("1001").addProperty("lastClassId", 12);
        startLoggedIn();
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_resource_tab");
        String screen = screen();
        assertTrue(host.describe(), screen.contains("1-2"));
        // the books show their covers in the class's order: the trial course's book, then the locked one
        RecyclerView list = (RecyclerView) host.find("course_recyclerView");
        assertEquals(2, list.getAdapter().getItemCount());
        View open = list.findViewHolderForAdapterPosition(0).itemView;
        View locked = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, open.findViewById(lockId()).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(lockId()).getVisibility());
        locked.performClick();
        host.run(1500);
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.started(PbPageNormalActivity.class));
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open.performClick();
        host.run(1500);
        assertTrue(host.describe(), host.started(PbPageNormalActivity.class));
    }
}
