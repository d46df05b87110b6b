/*
 * Opens the game page through its ARouter route and checks what it fetches from the mock backend:
 * the project's index.html and version, the resources' manifest, and the URL that the game WebView
 * loads. Each test first resets the server and logs in to the main screen. openGame builds the
 * route bundle and hands off to game(), which waits for GameActivity, takes its first fragment,
 * and then runs the app in 500 ms steps for up to 30 s of wall time, until the WebView has a URL
 * or the download error shows. Other tests reach the same page from the Experience tab and from an
 * H5 page's bridge call, and also wait with game(). BOBBY games are read through the cache paths
 * with true and NORMAL course games through those with false.
 */
package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.game.ui.GameActivity;
import com.evleto.component.game.ui.GameFragment;
import com.evleto.component.game.utils.GameCacheManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.AppHost;
import server.BackendServer;

/**
 * The game page (/game/start): version check on the game gateway, project zip, resources, the game. Opened by its
 * route as Navigations.navigateBobbyGame (type BOBBY) and the course pages (type NORMAL with a course id) do, from the
 * Experience tab's game entry, and from an H5 page's NavToPage "GAME".
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
    }

    /**
     * Package-visible and static, so the other game tests open the game the same way; courseId is
     * null for the BOBBY game.
     */
    static GameFragment openGame(AppHost host, String type, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_GAME_TYPE", type);
        bundle.putString("BUNDLE_GAME_COURSE_ID", courseId);
        ARouter.getInstance().build("/game/start").with(bundle).navigation();
        return game(host);
    }

    /** The game page the app opened in front, once its page has loaded or its error shows. */
    static GameFragment game(AppHost host) {
        // Gives the route time to bring GameActivity to the front before the first fragment is
        // read.
        host.run(1000);
        assertEquals(host.describe(), GameActivity.class, host.foreground().getClass());
        GameFragment game = (GameFragment) ((GameActivity) host.foreground()).getSupportFragmentManager().getFragments().get(0);
        // the downloads take real time: run until the page loads or the error shows
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            host.run(500);
            if (game.getGameWebView() != null && game.getGameWebView().getUrl() != null
                    || host.describe().contains("资源下载异常")) {
                break;
            }
        }
        // Returns even if 30 s pass with neither outcome; the caller's asserts then report the
        // state.
        return game;
    }

    @Test
    public void bobbyGameDownloadsItsProjectAndResourcesAndLoadsTheGame() throws Exception {
        GameFragment game = openGame(host, "BOBBY", null);

        // true selects the BOBBY game's cache, which the route used for type BOBBY.
        String index = GameCacheManager.Companion.getGameIndexPath(true);
        assertTrue(index, index.endsWith("web-mobile/index.html"));
        String html = new String(Files.readAllBytes(new File(index).toPath()), StandardCharsets.UTF_8);
        // The downloaded page names the project and its version, matching the stored version
        // checked next.
        assertTrue(html, html.contains("bobby-cabin-1.0.3"));
        assertEquals("1.0.3", GameCacheManager.Companion.getGameVersion(true));
        assertTrue(new File(GameCacheManager.Companion.getCurrentGameResPath(true), "manifest.json").exists());
        assertEquals("file://" + index, game.getGameWebView().getUrl());
        // The loading text stays until the game reports that it has loaded.
        assertTrue(host.describe(), host.describe().contains("稍等片刻，波比马上就到"));
    }

    @Test
    public void aCourseWithoutGameResourcesShowsTheDownloadError() {
        // The server has no resources for course 3999, so the resource download fails.
        GameFragment game = openGame(host, "NORMAL", "3999");

        assertNull(game.getGameWebView());
        assertTrue(host.describe(), host.describe().contains("资源下载异常，请检查网络"));
        // The version check still ran and stored 2.1.0 for course games, even though the resources
        // failed.
        assertEquals("2.1.0", GameCacheManager.Companion.getGameVersion(false));
    }

    @Test
    public void theExperienceTabsGameEntryOpensTheBobbyGame() {
        // Storage permissions are granted up front, so the entry goes on without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Switches to the Experience tab and runs the app so that its game entry is laid out.
        host.find("tab_expand").performClick();
        host.run(1000);
        host.find("la_bobby_game").performClick();
        GameFragment game = game(host);

        assertEquals("BOBBY", game.getGameType());
        assertEquals("file://" + GameCacheManager.Companion.getGameIndexPath(true), game.getGameWebView().getUrl());
    }

    @Test
    public void anH5PagesNavToPageGameOpensTheCourseGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the Learn tab's course intro is an H5 page of the app
        host.find("tv_class_introduce_tab").performClick();
        host.run(1000);
        assertEquals(host.describe(), NativeWebViewActivity.class, host.foreground().getClass());
        // the page's script: _dsbridge.call("navigateToNative", {data: {page: "GAME", params}})
        Object bridge = shadowOf((WebView) host.find("webview")).getJavascriptInterface("_dsbridge");
        JSONObject data = new JSONObject().put("page", "GAME")
                .put("params", new JSONObject().put("courseId", "3001").put("classId", "11"));
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "navigateToNative",
                new JSONObject().put("data", data).put("_dscbstub", "cb").toString());
        GameFragment game = game(host);

        assertEquals("NORMAL", game.getGameType());
        assertEquals("3001", game.getCourseId());
        assertEquals("11", game.getClassId());
        // A course game's resources go to the false cache path, apart from the BOBBY game's.
        assertTrue(new File(GameCacheManager.Companion.getCurrentGameResPath(false), "manifest.json").exists());
        assertEquals("file://" + GameCacheManager.Companion.getGameIndexPath(false), game.getGameWebView().getUrl());
    }
}
