package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evleto.bobbyen.MainActivity;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.game.ui.GameActivity;
import com.evleto.component.game.ui.GameFragment;
import com.evleto.component.game.utils.GameCacheManager;
import com.evleto.general.core.utils.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.AppHost;
import server.BackendServer;

/**
 * The game page (/game/start), opened by its route as Navigations.navigateBobbyGame (type BOBBY) and the course
 * pages (type NORMAL with a course id) do: version check on the game gateway, project zip, resources, the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = startApp(host);
    }

    /** The app started at its main screen, logged in as account 1001. */
    static BackendServer startApp(AppHost host) {
        BackendServer server = BackendServer.start();
        server.reset();
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        host.launch();
        host.run(1500);
        assertEquals(MainActivity.class, host.foreground().getClass());
        return server;
    }

    static GameFragment openGame(AppHost host, String type, String courseId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_GAME_TYPE", type);
        bundle.putString("BUNDLE_GAME_COURSE_ID", courseId);
        ARouter.getInstance().build("/game/start").with(bundle).navigation();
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
        return game;
    }

    @Test
    public void bobbyGameDownloadsItsProjectAndResourcesAndLoadsTheGame() throws Exception {
        GameFragment game = openGame(host, "BOBBY", null);

        String index = GameCacheManager.Companion.getGameIndexPath(true);
        assertTrue(index, index.endsWith("web-mobile/index.html"));
        String html = new String(Files.readAllBytes(new File(index).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("bobby-cabin-1.0.3"));
        assertEquals("1.0.3", GameCacheManager.Companion.getGameVersion(true));
        assertTrue(new File(GameCacheManager.Companion.getCurrentGameResPath(true), "manifest.json").exists());
        assertEquals("file://" + index, game.getGameWebView().getUrl());
        assertTrue(host.describe(), host.describe().contains("稍等片刻，波比马上就到"));
    }

    @Test
    public void aCourseWithoutGameResourcesShowsTheDownloadError() {
        GameFragment game = openGame(host, "NORMAL", "3999");

        assertNull(game.getGameWebView());
        assertTrue(host.describe(), host.describe().contains("资源下载异常，请检查网络"));
        assertEquals("2.1.0", GameCacheManager.Companion.getGameVersion(false));
    }
}
