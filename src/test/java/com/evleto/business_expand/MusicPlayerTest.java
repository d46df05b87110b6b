/*
 * Drives the song player end to end under Robolectric. Each test starts a freshly reset
 * BackendServer, logs in and opens the first set of the RADIO_STATION library. It then acts on the
 * player through its buttons, the notification, media-button broadcasts or the seek bar. Results
 * are read back from the MusicPlayerManager singleton (current song, playing flag, loop and timer
 * modes) and from the server's store. playSongs must run first, because it sets the service that
 * pressMediaButton feeds started commands into. Every action is followed by host.run so that
 * queued work settles before an assert.
 */
package com.evleto.business_expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager;
import com.evleto.component.core.musicplayer.manager.PlayModeManager;
import com.evleto.component.core.musicplayer.receiver.MediaButtonIntentReceiver;
import com.evleto.component.core.musicplayer.service.MusicPlayerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import host.AppHost;
import server.BackendServer;

/**
 * The song player (MusicPlayerActivity's PlaySongFragment over component.core's music player: MusicPlayerManager
 * bound to MusicPlayerService playing through BobbyMediaPlayer), opened from the song library's first set.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * The one media URL given to AppStart.musicService; the failure tests register their
     * IOException against this same data source so that loading it fails.
     */
    private static final String SONG = "https://upload.service.example/media/song.wav";
    private final AppHost host = new AppHost();
    private BackendServer server;
    /**
     * Assigned only in playSongs; pressMediaButton calls onStartCommand on it, so that helper
     * works only after playSongs.
     */
    private MusicPlayerService service;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Resetting clears what earlier tests stored, so the saved-progress and collection asserts
        // see only this test's writes.
        server.reset();
        // the host: animations off (a device setting), so the playing cover's endless turn costs no frames here
        ReflectionHelpers.setStaticField(ValueAnimator.class, "sDurationScale", 0f);
    }

    /** Logged in, the song library's first set (Bobby Nursery Rhymes) opened in the player; each song lasts durationMs. */
    private void playSongs(int durationMs) {
        // durationMs sets each song's length: with 5000, one host.run(5000) carries playback past
        // the end of a song, while 600000 (ten minutes) keeps a test from ever reaching one.
        service = AppStart.musicService(SONG, durationMs);
        AppStart.startLoggedIn(host, server);
        Bundle bundle = new Bundle();
        // The resource_type picks which library the list fragment shows; RADIO_STATION lists the
        // song sets.
        bundle.putString("resource_type", "RADIO_STATION");
        ExpandJobsTest.open(host, "/expand/ResourceListFragment", bundle);
        ((RecyclerView) host.find("rv_refresh_load_more_core")).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        // The message is host.describe(), so a failed check reports what is on screen.
        assertEquals(host.describe(), MusicPlayerActivity.class, host.foreground().getClass());
    }

    private static String playing() {
        // Reads the manager rather than the screen, so it gives the playing song even when the
        // player activity is not in front.
        return MusicPlayerManager.getInstance().getNowPlayingMusic().getMusicName();
    }

    private static boolean isPlaying() {
        return MusicPlayerManager.getInstance().isPlaying();
    }

    /** A tap, a moment after the last one (the player's buttons ignore taps closer than 300 ms of wall time). */
    private void tap(String idName) {
        try {
            // A real sleep is needed because the debounce counts wall time, and 350 ms leaves a
            // margin over its 300 ms.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        host.find(idName).performClick();
        // 600 ms lets the click's effects (song change, UI refresh) finish before the caller
        // asserts.
        host.run(600);
    }

    private void back() {
        // Acts on whichever activity is in front; from the player this returns to MainActivity.
        host.foreground().onBackPressed();
        host.run(1000);
    }

    @Test
    public void aPlayingSongShowsTheFloatingButtonOnTheMainScreenWhichOpensThePlayer() {
        playSongs(600000);
        assertTrue(isPlaying());
        back();
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
        // iv_music is present only while a song plays; the last test checks its absence when
        // loading fails.
        View button = host.find("iv_music");
        assertNotNull(host.describe(), button);
        button.performClick();
        host.run(1500);
        assertEquals(host.describe(), MusicPlayerActivity.class, host.foreground().getClass());
        // The reopened player still shows the first song, so playback outlived the activity.
        assertTrue(host.screen(), host.screen().contains("Twinkle Twinkle Little Star"));
    }

    @Test
    public void playPauseNextAndPrevious() {
        playSongs(600000);
        assertEquals("Twinkle Twinkle Little Star", playing());
        tap("btn_play");
        assertFalse(isPlaying());
        // btn_play's selected state is the paused look; the timer and failure tests check the same
        // flag.
        assertTrue(host.find("btn_play").isSelected());
        tap("btn_play");
        assertTrue(isPlaying());
        tap("iv_next");
        assertEquals("Baa Baa Black Sheep", playing());
        assertTrue(host.screen(), host.screen().contains("Baa Baa Black Sheep"));
        // Next followed by previous lands back on the first song, with playback still running.
        tap("iv_previous");
        assertEquals("Twinkle Twinkle Little Star", playing());
        assertTrue(isPlaying());
    }

    @Test
    public void thePlayModeButtonGoesRoundSingleLoopRandomAndListLoop() {
        playSongs(600000);
        tap("iv_play_mode");
        assertEquals(PlayModeManager.PLAY_MODE_REPEAT, MusicPlayerManager.getInstance().getLoopMode());
        tap("iv_play_mode");
        assertEquals(PlayModeManager.PLAY_MODE_RANDOM, MusicPlayerManager.getInstance().getLoopMode());
        tap("iv_play_mode");
        // Three taps close the cycle at PLAY_MODE_LOOP, which is therefore the mode the player
        // starts in.
        assertEquals(PlayModeManager.PLAY_MODE_LOOP, MusicPlayerManager.getInstance().getLoopMode());
        assertTrue(isPlaying());
    }

    @Test
    public void theCountdownSetsTheSleepTimerOfThePlayer() {
        playSongs(600000);
        tap("iv_time");
        // The dialog's view ids are resolved by name at run time through getIdentifier.
        View tenMinutes = ShadowDialog.getLatestDialog().findViewById(
                host.foreground().getResources().getIdentifier("cl_10", "id", host.foreground().getPackageName()));
        tenMinutes.performClick();
        // The ten-minute option shows up in the manager as time-off mode 2; playback goes on until
        // that time runs out.
        assertEquals(2, MusicPlayerManager.getInstance().getCurrentTimeOffMode());
        assertTrue(isPlaying());
    }

    @Test
    public void anEndedSongIsFollowedByTheNextThenSingleLoopReplaysAndTheTimerStopsAfterIt() {
        playSongs(5000);
        assertEquals("Twinkle Twinkle Little Star", playing());
        // With 5-second songs, one 5000 ms run ends the first song, and list loop moves on to the
        // second.
        host.run(5000);
        assertEquals("Baa Baa Black Sheep", playing());
        assertTrue(isPlaying());
        tap("iv_play_mode");
        // With single loop now on, the song that ends is replayed rather than advanced.
        host.run(5000);
        assertEquals("Baa Baa Black Sheep", playing());
        assertTrue(isPlaying());
        tap("iv_time");
        ShadowDialog.getLatestDialog().findViewById(host.foreground().getResources().getIdentifier(
                "cl_after_play", "id", host.foreground().getPackageName())).performClick();
        // With the after-this-song timer set, the next song end stops playback instead of looping,
        // and the button turns to its paused look.
        host.run(5000);
        assertFalse(isPlaying());
        assertTrue(host.find("btn_play").isSelected());
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsPauseAndSkip() throws Exception {
        playSongs(600000);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification looks up the posted notification by its id; EXTRA_TEXT carries the song
        // name.
        Notification notification = shadowOf(notifications).getNotification(123789);
        assertEquals("Twinkle Twinkle Little Star", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Action order matters: index 0 pauses and index 2 skips to the next song, as the asserts
        // show.
        notification.actions[0].actionIntent.send();
        host.run(500);
        assertFalse(isPlaying());
        notification.actions[2].actionIntent.send();
        host.run(500);
        assertEquals("Baa Baa Black Sheep", playing());
        // Fetched again, since the service posts a new notification carrying the new song's name.
        notification = shadowOf(notifications).getNotification(123789);
        assertEquals("Baa Baa Black Sheep", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void mediaButtonsSkipAndPause() {
        playSongs(600000);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Baa Baa Black Sheep", playing());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(isPlaying());
        assertTrue(host.find("btn_play").isSelected());
    }

    private void pressMediaButton(int keyCode) {
        Application app = RuntimeEnvironment.getApplication();
        // A full key press, down then up, is sent to MediaButtonIntentReceiver by explicit
        // component, so the broadcast reaches that receiver directly.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .setComponent(new ComponentName(app, MediaButtonIntentReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
            host.run(100);
        }
        // the host's part: the commands the app starts its running service with reach the service
        Intent started;
        // getNextStartedService removes each recorded start as it returns it, so the loop passes
        // every queued command, in order, and ends when none is left.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
        // The extra run lets the commands' effects (skip or pause) settle before the caller
        // asserts.
        host.run(500);
    }

    /** The account's saved place in the first set is its second song (Baa Baa Black Sheep, 5012). */
    private void savedAtTheSecondSong() {
        // One progress record for user 1001: resource 501 is the first set, and slide 5012 is the
        // song to resume at. It must be stored before playSongs so the player reads it when it
        // opens.
        JsonObject saved = new JsonObject();
        saved.addProperty("userId", 1001);
        saved.addProperty("type", "RADIO_STATION");
        saved.addProperty("resourceId", 501);
        saved.addProperty("slideId", 5012);
        server.store().object("expandState").getAsJsonArray("progress").add(saved);
    }

    private int lastCollected() {
        // Gives the slideId of the newest collection; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        JsonArray collections = server.store().list("collections");
        return collections.get(collections.size() - 1).getAsJsonObject().get("slideId").getAsInt();
    }

    @Test
    public void aSetReopenedAtItsSavedSongCollectsThatSong() {
        savedAtTheSecondSong();
        playSongs(600000);
        assertEquals("Baa Baa Black Sheep", playing());
        tap("iv_collect");
        assertEquals(5012, lastCollected());
    }

    @Test
    public void aPlayerReopenedFromTheFloatingButtonCollectsTheSongThatPlaysAfterNext() {
        savedAtTheSecondSong();
        playSongs(600000);
        back();
        host.find("iv_music").performClick();
        host.run(1500);
        assertEquals(host.describe(), MusicPlayerActivity.class, host.foreground().getClass());
        tap("iv_next");
        // The slide is read at run time rather than fixed; the test only needs it to differ from
        // the saved 5012.
        int playingSlide = MusicPlayerManager.getInstance().getNowPlayingMusic().getSlideId();
        assertTrue(playingSlide != 5012);
        assertTrue(host.screen(), host.screen().contains(playing()));
        tap("iv_collect");
        // The collect applies to the song that plays now, not the one the page opened at.
        assertEquals(playingSlide, lastCollected());
    }

    @Test
    public void theSeekBarSeeksToItsPlaceInTheSong() {
        playSongs(180000);
        SeekBar bar = (SeekBar) host.find("seek_bar");
        // All three touch events share one timestamp; only their x positions differ.
        long now = SystemClock.uptimeMillis();
        float middle = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at x 0, then MOVE and UP at the bar's middle, drag the thumb to about half.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 0 : middle, y, 0));
        }
        host.run(100);
        // Long arithmetic keeps the fraction: at progress 50, 180000L * 50 / 100 gives 90000 ms,
        // whereas dividing the int progress by 100 first would give 0.
        long expected = 180000L * bar.getProgress() / 100;
        // A loose range, since a pixel middle on a padded bar need not map to exactly 50.
        assertTrue(bar.getProgress() + "%", bar.getProgress() > 30 && bar.getProgress() < 70);
        // Allows 1000 ms between the computed and the reported position.
        assertEquals(expected, MusicPlayerManager.getInstance().getPlayingPosition(), 1000);
    }

    @Test
    public void aNextSongThatFailsToLoadShowsStopped() {
        playSongs(600000);
        // Registered after the first song has loaded, so only the load that next starts fails: the
        // name changes but nothing plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("no network"));
        tap("iv_next");
        assertEquals("Baa Baa Black Sheep", playing());
        assertFalse(isPlaying());
        assertTrue(host.find("btn_play").isSelected());
    }

    @Test
    public void aSongThatFailsToLoadStopsAndTheMainScreenShowsNoPlayingButton() {
        // Registered before the player opens, so the very first load fails, and the main screen
        // then has no iv_music to find.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("no network"));
        playSongs(600000);
        assertFalse(isPlaying());
        assertTrue(host.find("btn_play").isSelected());
        back();
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
        assertNull(host.find("iv_music"));
    }
}
