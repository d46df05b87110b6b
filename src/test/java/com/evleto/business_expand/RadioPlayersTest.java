package com.evleto.business_expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.business_expand.ui.courseaudio.CourseAudioPlayFragment;
import com.evleto.business_expand.ui.radio.RadioPlayFragment;
import com.evleto.business_expand.ui.radio.RadioVideoFragment;
import com.evleto.component.core.base.bean.RadioSongInfo;
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.List;

import host.AppHost;
import server.BackendServer;

/**
 * The radio and course-audio players (RadioPlayFragment, its CourseAudioPlayFragment, RadioVideoFragment), opened
 * where the app opens them: a radio station's program, the radio player's video button, the Learn tab's
 * ear-training course audio; the collections they write are the Mine tab's.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayersTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        // the host: animations off (a device setting), so the playing cover's endless turn costs no frames here
        ReflectionHelpers.setStaticField(ValueAnimator.class, "sDurationScale", 0f);
        AppStart.musicService("https://upload.service.example/media/song.wav", 600000);
        AppStart.startLoggedIn(host, server);
    }

    private static String playing() {
        return MusicPlayerManager.getInstance().getNowPlayingMusic().getMusicName();
    }

    /** Whether the page shows a fragment of this type (the players hold their covers as child fragments). */
    private boolean shows(Class<?> type) {
        return shows(((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Only visible fragments count, and only a visible fragment's children are searched, so a
     * cover held by a hidden player is not found.
     */
    private static boolean shows(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (f.isVisible() && (type.isInstance(f) || shows(f.getChildFragmentManager().getFragments(), type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing view fails here with the page's description rather than a NullPointerException on
     * the click; 2000 ms of host time then lets the page settle.
     */
    private void tap(String idName) {
        assertTrue(idName + " not shown: " + host.describe(), host.find(idName) != null);
        host.find(idName).performClick();
        host.run(2000);
    }

    private void tapText(String text) {
        host.click(text);
        host.run(2000);
    }

    @Test
    public void aStationProgramPlaysInTheRadioPlayerAndItsVideoButtonOpensTheStationVideos() {
        Bundle bundle = new Bundle();
        bundle.putString("radio_station_code", "MORNING_RADIO");
        ExpandJobsTest.open(host, "/expand/RadioStationFragment", bundle);
        tapText("Good Morning Story");
        assertEquals(host.describe(), MusicPlayerActivity.class, host.foreground().getClass());
        assertTrue(host.describe(), shows(RadioPlayFragment.class));
        assertEquals("Good Morning Story", playing());
        assertTrue(MusicPlayerManager.getInstance().isPlaying());

        tap("iv_video");
        assertTrue(host.describe(), shows(RadioVideoFragment.class));
        // only the station's programs with a video, the chosen one playing; the song stops for it
        assertTrue(host.screen(), host.screen().contains("Good Morning Story"));
        assertFalse(host.screen(), host.screen().contains("Weather Song"));
        assertFalse(MusicPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void theSongRouteIsTheRadioPlayer() {
        Bundle bundle = new Bundle();
        // The station and the program to start on; the collect below expects this program's id,
        // 5062, as the stored slideId.
        bundle.putParcelable("radio_song_info", new RadioSongInfo("MORNING_RADIO", 5062, null));
        ExpandJobsTest.open(host, "/expand/song", bundle);
        assertTrue(host.describe(), shows(RadioPlayFragment.class));
        assertEquals("Weather Song", playing());
        assertTrue(host.screen(), host.screen().contains("Weather Song"));
        // the second program of the station is the one collected
        tap("iv_collect");
        JsonArray collections = server.store().list("collections");
        // The newest collection is taken to be the last one in the list.
        assertEquals(5062, collections.get(collections.size() - 1).getAsJsonObject().get("slideId").getAsInt());
    }

    @Test
    public void aPlayerReopenedFromTheFloatingButtonShowsTheCollectOfTheProgramThatPlaysAfterNext() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putParcelable("radio_song_info", new RadioSongInfo("MORNING_RADIO", 5062, null));
        ExpandJobsTest.open(host, "/expand/song", bundle);
        // Back from the player; the floating music button on the page beneath reopens it.
        host.foreground().onBackPressed();
        host.run(1000);
        tap("iv_music");
        assertTrue(host.describe(), shows(RadioPlayFragment.class));
        // the next button takes one tap per 200 ms of wall time
        Thread.sleep(250);
        // One tap moves to the station's next program, which is already collected in the seed, so
        // the reopened player must show its collect as selected.
        tap("iv_next");
        assertEquals("Good Morning Story", playing());
        // collected in the seed
        assertTrue(host.find("iv_collect").isSelected());
    }

    @Test
    public void courseAudioPlaysFromTheEarEntryAndItsCollectShowsInTheMineCollections() {
        tap("tv_class_ear_tab");
        tap("tv_course");
        // the list's second item
        tapText("Colors Listening");
        assertTrue(host.describe(), shows(CourseAudioPlayFragment.class));
        assertEquals("Colors Listening", playing());
        assertTrue(MusicPlayerManager.getInstance().isPlaying());
        assertTrue(host.screen(), host.screen().contains("Colors Listening"));

        tap("iv_collect");
        JsonArray collections = server.store().list("collections");
        // A course-audio collect is stored with type COURSE_AUDIO and the audio's id, 6132, as
        // slideId.
        JsonObject collected = collections.get(collections.size() - 1).getAsJsonObject();
        assertEquals("COURSE_AUDIO", collected.get("type").getAsString());
        assertEquals(6132, collected.get("slideId").getAsInt());

        // back from the player, then from the ear entry's page to the tabs
        host.foreground().onBackPressed();
        host.run(1000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
        host.foreground().onBackPressed();
        host.run(1000);
        tap("tab_mine");
        tap("nav_mine_collections");
        tap("cv_mine_collection_course_audio");
        assertTrue(host.screen(), host.screen().contains("Colors Listening"));
        // Only the audio collected above is listed; the list's other item was never collected.
        assertFalse(host.screen(), host.screen().contains("Hello Listening"));
    }

    @Test
    public void aCourseWithoutAudioSaysTheListIsEmptyAndPlaysNothing() {
        tap("tv_class_ear_tab");
        tap("tv_course");
        // the class's course audio is withdrawn after the list showed it
        server.store().object("classMedia").getAsJsonObject("11").add("courseAudio", new JsonObject());
        tapText("Hello Listening");
        assertTrue(host.describe(), shows(CourseAudioPlayFragment.class));
        // The player still opens, but with an empty list it only toasts that the music list is
        // empty and starts nothing.
        assertEquals("音乐列表为空", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicPlayerManager.getInstance().isPlaying());
    }
}
