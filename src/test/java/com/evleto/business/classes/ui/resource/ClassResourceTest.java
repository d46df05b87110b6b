/*
 * Checks the class resource entries of the Learn tab against the test backend: the ear-training
 * entry with its song, course and radio tabs, and the resource entry with word cards grouped by
 * week. Helpers start the app with a music service configured, put the first class on trial by
 * editing its status in the store, open an entry by id, and click text. inItem finds a view inside
 * the list row that holds a text. The open tests check that tapping an item reaches
 * MusicPlayerActivity or the word player. The trial tests check each item's lock view and the
 * purchase notice instead. Store edits must come before startLoggedIn.
 */
package com.evleto.business.classes.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.view.ViewGroup;


import com.evleto.bobbyen.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Starts the app logged in as account 1001 on the Learn tab, the music service at hand. */
    private void startLoggedIn() {
        // Configured before the app starts, so tapping a track has a player behind it.
        AppStart.musicService("https://upload.service.example/media/song.wav", 600000);
        AppStart.startLoggedIn(host, server);
    }

    /** The user's class 11 becomes a partial trial: its free course stays open, the others lock. */
    private void classElevenOnTrial() {
        // Sets status 3 on classes[0] of account 1001 in the store. Since it is a store edit, it
        // must run before startLoggedIn.
        server.store().object("userClasses").getAsJsonObject("1001").getAsJsonArray("classes").get(0)
                .getAsJsonObject().addProperty("status", 3);
    }

    private void open(String idName) {
        View entry = host.find(idName);
        // Fails with the screen's description rather than a NullPointerException from performClick
        // when the entry is missing.
        assertTrue(idName + " not shown: " + host.describe(), entry != null);
        entry.performClick();
        host.run(3000);
    }

    private void click(String text) {
        host.click(text);
        host.run(1500);
    }

    /** The visible view with the id inside the list item showing the text. */
    private View inItem(String text, String idName) {
        View view = host.text(text);
        assertTrue(text + " not on screen: " + host.screen(), view != null);
        // The id is resolved by name in the foreground activity's package.
        int id = view.getResources().getIdentifier(idName, "id", host.foreground().getPackageName());
        // Walks up from the text view one parent at a time and searches each ancestor, so the
        // first match comes from the nearest ancestor that holds the id. For example, for "Colors
        // Song" the lock found is in that row before any other row is reached. Returns null if no
        // ancestor up to the root holds it.
        while (view.getParent() instanceof ViewGroup) {
            view = (View) view.getParent();
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean musicPlayerStarted() {
        // Checks the host's description for the activity name rather than the foreground class.
        return host.describe().contains("MusicPlayerActivity");
    }

    @Test
    public void theEarEntryOpensTheClassSongsAndPlaysOne() {
        startLoggedIn();
        open("tv_class_ear_tab");
        // the tabs: course, songs (shown first), radio
        assertTrue(host.describe(), host.find("tv_course") != null && host.find("tv_radio_station") != null);
        String screen = host.screen();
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
        String screen = host.screen();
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
        String screen = host.screen();
        assertTrue(screen, screen.contains("Radio: Hello"));
        assertTrue(screen, screen.contains("Radio: Colors"));
        click("Radio: Hello");
        assertTrue(host.describe(), musicPlayerStarted());
    }

    @Test
    public void theResourceEntryShowsTheWordCardsByWeek() {
        startLoggedIn();
        open("tv_class_resource_tab");
        String screen = host.screen();
        // The first check carries the full description, since a missing Week1 most likely means
        // the entry did not open.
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
        // On a trial class, a not-access dialog is on screen after start. It is closed first so it
        // does not sit over the Learn tab's entries.
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_ear_tab");
        // Hello is the free course of the trial class, so its song has no lock, while the Colors
        // song's course is locked.
        assertEquals(View.GONE, inItem("Hello Song", "iv_songs_lock").getVisibility());
        assertEquals(View.VISIBLE, inItem("Colors Song", "iv_songs_lock").getVisibility());
        click("Colors Song");
        // The purchase notice reads "this course must be bought before studying".
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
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
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
        // The dialog from the locked course audio is closed before switching to the radio tab.
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_radio_station");
        assertEquals(View.VISIBLE, inItem("Radio: Colors", "iv_lock").getVisibility());
        click("Radio: Colors");
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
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
        // Only the first group starts open, so the Colors group is opened to bring its words on
        // screen.
        click("Colors 颜色");
        assertEquals(View.VISIBLE, inItem("red 红色", "iv_word_lock").getVisibility());
        click("red 红色");
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.describe().contains("gifword"));
    }
}
