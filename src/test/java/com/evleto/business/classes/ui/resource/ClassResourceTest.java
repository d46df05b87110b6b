package com.evleto.business.classes.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleto.bobbyen.MainActivity;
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
 * The class resources, opened from the Learn tab's header: the ear-training entry (course audio, class songs, radio)
 * and the resource entry (word cards by week). Items of courses the user may not study show their lock and the
 * level dialog, and never play.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassResourceTest {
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

    /** The user's class 11 becomes a partial trial: its free course stays open, the others lock. */
    private void classElevenOnTrial() {
        server.store().object("userClasses").getAsJsonObject("1001").getAsJsonArray("classes").get(0)
                .getAsJsonObject().addProperty("status", 3);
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

    private void click(String text) {
        host.click(text);
        host.run(1500);
    }

    /** The visible view with the id inside the list item showing the text. */
    private View inItem(String text, String idName) {
        View view = findText(host.foreground().getWindow().getDecorView(), text);
        assertTrue(text + " not on screen: " + screen(), view != null);
        int id = view.getResources().getIdentifier(idName, "id", host.foreground().getPackageName());
        while (view.getParent() instanceof ViewGroup) {
            view = (View) view.getParent();
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean musicPlayerStarted() {
        return host.describe().contains("MusicPlayerActivity");
    }

    @Test
    public void theEarEntryOpensTheClassSongsAndPlaysOne() {
        startLoggedIn();
        open("tv_class_ear_tab");
        // the tabs: course, songs (shown first), radio
        assertTrue(host.describe(), host.find("tv_course") != null && host.find("tv_radio_station") != null);
        String screen = screen();
        assertTrue(screen, screen.contains("Hello Song"));
        assertTrue(screen, screen.contains("Colors Song"));
        click("Hello Song");
        assertTrue(host.describe(), musicPlayerStarted());
    }

    @Test
    public void theCourseTabListsTheClassCourseAudio() {
        startLoggedIn();
        open("tv_class_ear_tab");
        open("tv_course");
        String screen = screen();
        assertTrue(screen, screen.contains("Hello Listening"));
        assertTrue(screen, screen.contains("Colors Listening"));
        click("Hello Listening");
        assertTrue(host.describe(), musicPlayerStarted());
    }

    @Test
    public void theRadioTabListsTheClassRadio() {
        startLoggedIn();
        open("tv_class_ear_tab");
        open("tv_radio_station");
        String screen = screen();
        assertTrue(screen, screen.contains("Radio: Hello"));
        assertTrue(screen, screen.contains("Radio: Colors"));
        click("Radio: Hello");
        assertTrue(host.describe(), musicPlayerStarted());
    }

    @Test
    public void theResourceEntryShowsTheWordCardsByWeek() {
        startLoggedIn();
        open("tv_class_resource_tab");
        String screen = screen();
        assertTrue(host.describe(), screen.contains("Week1"));
        assertTrue(screen, screen.contains("Week2"));
        // a group per course of the week, the first one open
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("Colors 颜色"));
        assertTrue(screen, screen.contains("hello 你好"));
        click("hello 你好");
        // the word player (expand's GifWordFragment) opens on the class's words
        assertTrue(host.describe(), host.describe().contains("gifword"));
    }

    @Test
    public void aLockedSongShowsItsLockAndTheLevelDialogAndNeverPlays() {
        classElevenOnTrial();
        startLoggedIn();
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_ear_tab");
        assertEquals(View.GONE, inItem("Hello Song", "iv_songs_lock").getVisibility());
        assertEquals(View.VISIBLE, inItem("Colors Song", "iv_songs_lock").getVisibility());
        click("Colors Song");
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), musicPlayerStarted());
    }

    @Test
    public void lockedCourseAudioRadioAndWordsShowTheirLocksAndNeverPlay() {
        classElevenOnTrial();
        startLoggedIn();
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_ear_tab");
        open("tv_course");
        assertEquals(View.VISIBLE, inItem("Colors Listening", "fl_course_lock_layout").getVisibility());
        click("Colors Listening");
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_radio_station");
        assertEquals(View.VISIBLE, inItem("Radio: Colors", "iv_lock").getVisibility());
        click("Radio: Colors");
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), musicPlayerStarted());
    }

    @Test
    public void aLockedWordCardShowsItsLockAndNeverPlays() {
        classElevenOnTrial();
        startLoggedIn();
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_resource_tab");
        assertEquals(View.GONE, inItem("hello 你好", "iv_word_lock").getVisibility());
        click("Colors 颜色");
        assertEquals(View.VISIBLE, inItem("red 红色", "iv_word_lock").getVisibility());
        click("red 红色");
        assertTrue(screen(), screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.describe().contains("gifword"));
    }
}
