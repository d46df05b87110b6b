// The Android host's part of running the app under Robolectric (test scope): it starts the launcher activity
// named in the manifest, lets the main looper and the app's background work run with the clock advancing, and
// hands each activity the app starts to Robolectric as Android would (created and resumed in front, the one
// behind paused and stopped, finished ones destroyed). An uncaught exception on the main thread is the app crashing:
// run() and describe() fail with it. What the user does is done by the caller, through the views.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    private static final long STEP_MS = 50;

    static {
        // Android's default hostname verifier checks the certificate's names (the JVM's own refuses every host)
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Class<?>> started = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private Throwable crash;

    public AppHost() {
        // a new process: LiveEventBus's cross-process receiver is registered with this app, as on its first use
        LiveEventBus.config().setContext(RuntimeEnvironment.getApplication());
        // an uncaught exception on the main thread is the app crashing: the run fails with it
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler((thread, e) -> {
            if (crash == null) {
                crash = e;
            }
        });
    }

    /** Fails the run when the app has crashed. */
    private void checkCrash() {
        if (crash != null) {
            throw new AssertionError("the app crashed", crash);
        }
    }

    /** Starts the activity the manifest names as launcher (MAIN / LAUNCHER), as a tap on the app's icon does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(main);
        return foreground();
    }

    /** Lets the app run for the given time of its clock, handing on the activities it starts. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            checkCrash();
            follow();
            try {
                Thread.sleep(5); // the app's own threads (network, disk) go on meanwhile
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        checkCrash();
        follow();
        return foreground();
    }

    /** The user leaves the app (home) and comes back to it: the activity in front is stopped, then started again. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
        front.pause().stop();
        front.restart().resume();
    }

    /** The activity in front, or null when the app has none left. */
    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) { // the system's dialog: answerPermissions
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                boolean wasFront = i == stack.size() - 1;
                stack.remove(i);
                controller.pause();
                if (wasFront && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart();
                    deliverResult(controller.get(), stack.get(stack.size() - 1).get());
                    stack.get(stack.size() - 1).resume();
                }
                controller.stop().destroy();
            }
        }
    }

    /** The result of a finished activity goes to the one behind it when that one started it for a result. */
    private static void deliverResult(Activity done, Activity caller) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (NullPointerException e) {
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                throw e;
            } // else started with startActivity: no result to hand back
        }
    }

    /**
     * The user's answer to the system's permission dialog of the activity in front: allowed permissions are granted,
     * and the activity gets the result, as the system hands it back.
     */
    public void answerPermissions(boolean allow) {
        Activity activity = foreground();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            throw new IllegalStateException("no permission asked for\n" + describe());
        }
        answered.add(request);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // handed back as the system does, so the activity takes the next request
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** Whether the app has started an activity of this class during the run. */
    public boolean started(Class<? extends Activity> type) {
        return started.contains(type);
    }

    /** Starts an activity as the system does for an intent from outside the app (a notification, a link). */
    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        // as Android: the front one paused, the new one created and resumed, and only then the old one stopped
        ActivityController<? extends Activity> behind = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (behind != null) {
            behind.pause();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity not in the app: " + intent.getComponent(), e);
        }
        started.add(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        if (behind != null) {
            behind.stop();
        }
    }

    /** What the screen shows: the activity, its top visible fragment and the texts on screen. */
    public String describe() {
        checkCrash();
        Activity activity = foreground();
        if (activity == null) {
            return "(the app has no activity left)";
        }
        StringBuilder out = new StringBuilder("activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            Fragment top = topFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            if (top != null) {
                out.append("\nfragment: ").append(top.getClass().getName());
            }
        }
        out.append("\ntexts: ").append(visibleTexts(activity.getWindow().getDecorView()));
        return out.toString();
    }

    private static Fragment topFragment(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                Fragment child = topFragment(f.getChildFragmentManager().getFragments());
                return child != null ? child : f;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts the foreground activity shows. */
    public String screen() {
        return visibleTexts(foreground().getWindow().getDecorView()).toString();
    }

    /** The visible TextView of the foreground activity showing exactly this text, or null. */
    public View text(String text) {
        return findText(foreground().getWindow().getDecorView(), text);
    }

    /** A tap on the visible text: the click goes to the nearest clickable view holding it, as a touch would. */
    public void click(String text) {
        View view = findText(foreground().getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new IllegalStateException("nothing clickable shows \"" + text + "\"\n" + describe());
        }
        view.performClick();
    }

    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view of the foreground activity with this id name, or null. */
    public View find(String idName) {
        Activity activity = foreground();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : findShown(activity.getWindow().getDecorView(), id);
    }

    /** The first shown view with the id (tabs hidden behind the shown one may hold views of the same id). */
    private static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
