// Host part (test scope): registers the host's shadows with Robolectric (META-INF/services) and makes each test run
// the app as a new process would. On a device a new process starts with the libraries' static state empty; in one
// JVM it would carry over from the previous test's app. After each test: ARouter is uninitialised (routes,
// providers and its context cleared), LiveEventBus has no events left (no sticky event of the previous app) and
// no app (its cross-process receiver is registered with the next app, AppHost),
// Glide is torn down (no load of the previous app still under way), the picture books the previous app cached are
// gone (PbCacheManager keeps the previous app's folder, which a new install would not have), the app's music
// player manager is bound to no service (not to the previous app's), and the app's dialog queue is empty and not
// paused (the previous app's main screen, which resets it when destroyed, is never destroyed).
package host;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class HostShadowProvider implements ShadowProvider {
    private static final String AROUTER = "com.alibaba.android.arouter.launcher.ARouter";
    private static final String LIVE_EVENT_BUS = "com.jeremyliao.liveeventbus.core.LiveEventBusCore";
    private static final String GLIDE = "com.bumptech.glide.Glide";
    private static final String GAME_PROCESS_SERVICE = "com.evleto.component.game.GameProcessInitService";
    private static final String PB_CACHE = "com.evleto.business.classes.ui.picturebook.detail.PbCacheManager";
    private static final String MUSIC_PLAYER_MANAGER = "com.evleto.component.core.musicplayer.manager.MusicPlayerManager";
    private static final String DIALOG_QUEUE = "com.evleto.component.core.utils.DialogQueueManager";

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{"com.alibaba.android.arouter.utils"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.singletonList(new AbstractMap.SimpleEntry<>(
                "com.alibaba.android.arouter.utils.ClassUtils", ShadowARouterClassUtils.class.getName()));
    }

    @Override
    public void reset(ClassTracker tracker) {
        try {
            if (tracker.isClassLoaded(AROUTER)) {
                setStatic(AROUTER, "hasInit", false);
                setStatic("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
                setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", null);
                Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(null);
            }
            if (tracker.isClassLoaded(LIVE_EVENT_BUS)) {
                Class<?> core = Class.forName(LIVE_EVENT_BUS);
                Object bus = core.getMethod("get").invoke(null);
                ((Map<?, ?>) field(core, "bus").get(bus)).clear();
                field(core, "isRegisterReceiver").set(bus, false);
                setStatic("com.jeremyliao.liveeventbus.utils.AppUtils", "sApplication", null); // AppHost registers anew
            }
            if (tracker.isClassLoaded(GLIDE)) {
                Class.forName(GLIDE).getMethod("tearDown").invoke(null);
            }
            if (tracker.isClassLoaded(GAME_PROCESS_SERVICE)) {
                setStatic(GAME_PROCESS_SERVICE, "isServiceStarting", false); // the app's own warm-up flag
            }
            if (tracker.isClassLoaded(PB_CACHE)) {
                String dir = (String) field(Class.forName(PB_CACHE), "pictureBookDirPath").get(null);
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(dir))) {
                    files.sorted(Collections.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
                } catch (java.io.IOException | RuntimeException e) {
                    // nothing was cached
                }
            }
            if (tracker.isClassLoaded(MUSIC_PLAYER_MANAGER)) {
                Class<?> manager = Class.forName(MUSIC_PLAYER_MANAGER);
                Object instance = manager.getMethod("getInstance").invoke(null);
                field(manager, "mBinder").set(instance, null);
                field(manager, "isServiceAlive").set(instance, false);
            }
            if (tracker.isClassLoaded(DIALOG_QUEUE)) {
                Object companion = Class.forName(DIALOG_QUEUE).getField("Companion").get(null);
                Object queue = companion.getClass().getMethod("getInstance").invoke(companion);
                queue.getClass().getMethod("reset").invoke(queue);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(String className, String name, Object value) throws ReflectiveOperationException {
        field(Class.forName(className), name).set(null, value);
    }
}
