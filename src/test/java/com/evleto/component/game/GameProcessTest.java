package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evleto.bobbyen.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.BackendServer;

/**
 * The main screen warms up the game process through GameProvider (/game/provider).initProcess: a second later it
 * starts GameProcessInitService (declared in the ":game" process) and stops it again after its delay.
 */
@RunWith(RobolectricTestRunner.class)
public class GameProcessTest {
    private final AppHost host = new AppHost();

    @Test
    public void mainScreenStartsAndLaterStopsTheGameProcessService() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, GameProcessInitService.class);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service, started.getComponent());
        assertEquals(app.getPackageName() + ":game", app.getPackageManager().getServiceInfo(service, 0).processName);

        host.run(12500);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
    }
}
