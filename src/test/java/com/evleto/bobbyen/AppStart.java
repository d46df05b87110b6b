package com.evleto.bobbyen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.musicplayer.service.MusicPlayerService;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.utils.KeyValueUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;
import server.BackendServer;

/** How the job tests start the app: the privacy policy agreed, the guide seen, logged in as a seed account. */
public final class AppStart {
    private AppStart() {
    }

    /** Agreed and the guide seen, so the launcher goes straight to the main screen. */
    public static void agreed() {
        // Both keys are the ones the launcher reads; the start tests check the same policy key.
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
    }

    /** Logged in as the account, with a token the backend stand-in issued; returns the token. */
    public static String logIn(BackendServer server, int accountId) {
        UserBean user = new UserBean();
        user.id = String.valueOf(accountId);
        // The user goes in before the token, so the app is logged in as this id.
        AccountManager.getInstance().setUser(user);
        // A token from the server's store, so requests with it are accepted; every call counts as
        // one more login.
        String token = server.store().login(accountId);
        AccountManager.getInstance().setToken(token);
        return token;
    }

    /** Agreed, logged in as account 1001, and launched to the main screen (the Learn tab). */
    public static void startLoggedIn(AppHost host, BackendServer server) {
        agreed();
        logIn(server, 1001);
        host.launch();
        // Three seconds of the host's clock for the launcher to reach the main screen.
        host.run(3000);
        assertEquals(host.describe(), MainActivity.class, host.foreground().getClass());
    }

    /**
     * The host's part for the music player: the media player knows the media (its length), and binding the app's
     * own MusicPlayerService reaches the service (Android creates it; Robolectric needs to be handed it). Returns the
     * service, for the commands the app starts it with (Robolectric only records them).
     */
    public static MusicPlayerService musicService(String mediaUrl, int durationMs) {
        // as on a device, frames come at their time and never move the clock (Robolectric's default advances it per
        // frame, so the player's endless cover turn ran the clock away and songs ended one after another at once)
        ShadowChoreographer.setPaused(true);
        // Registers this URL's length in ms, so playing it ends after durationMs of the clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mediaUrl), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Binding to the service's component now returns this instance's binder, so the app talks
        // to the service it created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent()));
        return service;
    }
}
