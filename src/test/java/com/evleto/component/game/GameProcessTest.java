/*
 * Checks two things. Once the main screen shows after login, it starts GameProcessInitService,
 * declared in the "<package>:game" process, and later stops it. And when the daily use time runs
 * out while a game is open, the landscape rest page comes to the front. The second test replaces
 * RxJava's computation scheduler with a TestScheduler so that ten minutes can pass at once, and it
 * restores the scheduler in finally.
 */
package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.base.limit.UseTimeLandActivity;
import com.evleto.component.core.utils.helper.UseTimeConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.AppHost;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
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

        // The next started service after login must be the game-process service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service, started.getComponent());
        // The process name comes from the manifest declaration, so this checks that the service is
        // declared in the ":game" process.
        assertEquals(app.getPackageName() + ":game", app.getPackageManager().getServiceInfo(service, 0).processName);

        // Running 12.5 s of app time lets the delayed stop happen.
        host.run(12500);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void whenTheUseTimeIsUpTheRestPageShowsOverTheGame() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            BackendServer server = BackendServer.start();
            server.reset();
            // The ten-minute limit is set before the app starts.
            UseTimeConfigHelper.Companion.changeConfigUseTime("10分钟");
            AppStart.startLoggedIn(host, server);
            // the host: the app's and its game's processes (one process here) are in front
            Application app = RuntimeEnvironment.getApplication();
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
            // Both the app's process and its ":game" process are listed at foreground importance,
            // so either one counts as in front.
            for (String name : new String[] {app.getPackageName(), app.getPackageName() + ":game"}) {
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 1, null);
                process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                processes.add(process);
            }
            shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
            GameStartTest.openGame(host, "BOBBY", null);
            // Ten virtual minutes use up the limit; the host run then lets the main thread start
            // the rest page.
            clock.advanceTimeBy(10, TimeUnit.MINUTES);
            host.run(1000);
            assertEquals(host.describe(), UseTimeLandActivity.class, host.foreground().getClass());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
