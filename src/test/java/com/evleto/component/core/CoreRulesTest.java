/*
 * Checks the component.core pieces that other features lean on: the click throttle, the account
 * singleton, the priority dialog queue, the level dialog's stored messages, the zip extractor's Rx
 * stream, and the daily use-time countdown with its rest page. AccountManager, DialogQueueManager
 * and the RxJava plugin hooks live for the whole process, so tests that change them put them back:
 * the queue is reset before and after use, and RxJavaPlugins is reset in a finally block.
 * Asynchronous work is driven in three ways: by idling the main Looper, by advancing a
 * TestScheduler clock, or by polling with short real sleeps.
 */
package com.evleto.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Looper;
import android.view.View;

import com.cyvonex.appengine.utils.SharePreUtil;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.base.limit.UseTimePortraitActivity;
import com.evleto.component.core.base.limit.UseTimeUtil;
import com.evleto.component.core.extensions.ViewExtensionsKt;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.core.utils.DialogQueueManager;
import com.evleto.component.core.utils.helper.UseTimeConfigHelper;
import com.evleto.component.core.utils.zip.UnZipResult;
import com.evleto.component.core.utils.zip.ZipProgressUtil;
import com.evleto.component.core.widget.LevelDialogHelper;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;

/**
 * The rules component.core's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void aSecondClickWithinTheIntervalIsIgnored() throws InterruptedException {
        // The view needs an Activity as its context, and setup() takes that activity through its
        // lifecycle first.
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        // A one-element array lets the lambda change a counter, since a lambda can only capture
        // effectively final locals.
        int[] clicks = {0};
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE;
        // the throttle interval is 200 ms.
        ViewExtensionsKt.setNoFastClick(view, 200L, v -> {
            clicks[0]++;
            return Unit.INSTANCE;
        });
        view.performClick();
        // This click comes right after the first, inside the 200 ms window, so the count stays at
        // 1.
        view.performClick();
        assertEquals(1, clicks[0]);
        // A real 250 ms wait passes the 200 ms interval, so the next click counts again.
        Thread.sleep(250);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void theAccountIsLoggedInWhileItHasATokenAndLogoutClearsIt() {
        AccountManager account = AccountManager.getInstance();
        // The singleton starts this test with no token, so it reports not logged in.
        assertFalse(account.isLogin());
        UserBean user = new UserBean();
        user.id = "1001";
        account.setUser(user);
        account.setToken("token-1");
        // Setting a token is what makes isLogin true; the user object alone was set first.
        assertTrue(account.isLogin());
        assertEquals("1001", account.getUser().id);

        // clear() drops both the token and the user, as the two asserts below check.
        account.clear();
        assertFalse(account.isLogin());
        assertNull(account.getUser());
    }

    @Test
    public void queuedDialogsShowOneAtATimeByPriority() {
        DialogQueueManager queue = DialogQueueManager.Companion.getInstance();
        // Clearing first means entries left in the shared singleton by another test cannot change
        // the order.
        queue.reset();
        List<String> shown = new ArrayList<>();
        DialogQueueManager.OnDialogShowListener listener = shown::add;
        // Registered out of order (3, 1, 2); the lowest number shows first, so the expected order
        // is selectAge, then ad, then update.
        queue.register("update", 3, false, listener);
        queue.register("selectAge", 1, false, listener);
        queue.register("ad", 2, false, listener);
        queue.commit();
        // commit shows only the first dialog; the rest wait for showNext.
        assertEquals("[selectAge]", shown.toString());
        // Each showNext shows the remaining entry with the lowest number: first ad (2), then
        // update (3).
        queue.showNext();
        queue.showNext();
        assertEquals("[selectAge, ad, update]", shown.toString());
        queue.reset();

        // a paused queue holds its dialogs until it resumes
        shown.clear();
        queue.register("update", 3, false, listener);
        // Pausing before commit means commit shows nothing until resume.
        queue.pause();
        queue.commit();
        assertEquals("[]", shown.toString());
        queue.resume();
        assertEquals("[update]", shown.toString());
        // Left empty, so later tests that use the singleton start clean.
        queue.reset();
    }

    @Test
    public void theLevelDialogShowsTheMessageOfTheLockedState() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        UserBean user = new UserBean();
        user.id = "1001";
        // The user id and the stored classId become part of the preference keys below:
        // "level_course_1001" for the course, and "level_class_7_1001" for class 7 and user 1001.
        AccountManager.getInstance().setUser(user);
        SharePreUtil.saveStringData(activity, "classId", "7");
        SharePreUtil.saveStringData(activity, "level_course_1001", levelMsg("升级后解锁本课"));
        SharePreUtil.saveStringData(activity, "level_class_7_1001", levelMsg("购买后解锁本班"));

        // COURSESTATE picks the course message and CLASSSTATE the class message, so each dialog is
        // checked for its own text.
        LevelDialogHelper.Companion.openDialog(activity, LevelDialogHelper.COURSESTATE);
        // Idling the main Looper runs the posted UI work, so the dialog is on screen before its
        // texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("升级后解锁本课"));

        LevelDialogHelper.Companion.openDialog(activity, LevelDialogHelper.CLASSSTATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("购买后解锁本班"));
    }

    @Test
    public void unzippingReportsProgressThenTheExtractedFiles() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // An explicit directory entry for "book/"; the sounds folder below has none.
            out.putNextEntry(new ZipEntry("book/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("book/page1.json"));
            out.write("{\"page\":1}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();            out.putNextEntry(new ZipEntry("book/sounds/page1.mp3")); // a folder with no entry of its own
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
        }
        File target = new File(dir, "out");
        List<UnZipResult> results = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // Results and errors are gathered in lists because emissions can arrive on other threads
        // or through the main Looper.
        ZipProgressUtil.INSTANCE.unZipFile(zip.getPath(), target.getPath()).subscribe(results::add, errors::add);
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all. It stops once a result with
        // status 2, the final emission carrying the output path, or an error has arrived, and
        // idles the Looper so main-thread deliveries get through.
        for (int i = 0; i < 100 && results.stream().noneMatch(r -> r.getStatus() == 2) && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last emission must be the final one; progress results come before it.
        UnZipResult last = results.get(results.size() - 1);
        assertEquals(2, last.getStatus());
        assertNotNull(last.getFilePath());
        assertTrue(new File(target, "book/page1.json").isFile());
        assertTrue(new File(target, "book/sounds/page1.mp3").isFile());

        File broken = new File(dir, "broken.zip");
        // Plain text with a .zip name: the extractor must end its stream with exactly one error.
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        ZipProgressUtil.INSTANCE.unZipFile(broken.getPath(), target.getPath()).subscribe(results::add, errors::add);
        // Same polling as above, but waiting only for the error.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
    }

    @Test
    public void theUseTimeLimitPageOpensWhenTheDailyTimeIsUsedUp() {
        TestScheduler clock = new TestScheduler();
        // Every use of the computation scheduler now gets this virtual clock, so the ten-minute
        // countdown runs in advanceTimeBy steps.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
            // The shadow ActivityManager is given a single running process, the app's own package
            // at foreground importance, so a check of the running processes finds the app in
            // front.
            ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
            app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(app));
            UseTimeUtil useTime = new UseTimeUtil();

            // With this setting, startCountDown starts no countdown.
            UseTimeConfigHelper.Companion.changeConfigUseTime("关闭");
            useTime.startCountDown(true);
            assertFalse(useTime.isCountDownNow());

            UseTimeConfigHelper.Companion.changeConfigUseTime("10分钟");
            useTime.startCountDown(true);
            assertTrue(useTime.isCountDownNow());
            // After 9 of the 10 minutes nothing has been launched yet; the 10th minute starts the
            // portrait rest page.
            clock.advanceTimeBy(9, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(UseTimePortraitActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restores the real schedulers even when an assertion fails, so later tests do not get
            // the virtual clock.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Builds the JSON stored under a level key; text and boldText both carry the message, and
     * every other field is an empty string.
     */
    private static String levelMsg(String boldText) {
        return "{\"type\":\"course\",\"text\":\"" + boldText + "\",\"boldText\":\"" + boldText
                + "\",\"linkUrl\":\"\",\"image\":\"\",\"imageText\":\"\",\"promoImage\":\"\",\"wechatAppId\":\"\",\"wechatAppPath\":\"\"}";
    }

    @Test
    public void theRestPageClosesOnlyForTheParentsRightAnswer() {
        host.AppHost host = new host.AppHost();
        // The flag is set before the page starts; the final assert checks that closing the page
        // clears it.
        UseTimeUtil.Companion.setPageShow(true);
        host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), UseTimePortraitActivity.class));
        // Closing opens the parent question; the 500 ms run lets it appear.
        host.find("tv_close").performClick();
        host.run(500);
        host.find("parent_control_btn1").performClick(); // 11: never a product of two numbers from 5 to 10
        host.find("parent_control_btn1").performClick();
        assertTrue(host.find("iv_parent_control_error").isShown());
        host.run(500); // after the shake, a new question
        // A wrong answer leaves the rest page in front.
        assertEquals(UseTimePortraitActivity.class, host.foreground().getClass());

        // The question reads as space-separated parts with the factors at 0 and 2; for example, "7
        // x 8" gives 56.
        String[] question = ((android.widget.TextView) host.find("tv_parent_control_question")).getText().toString().split(" ");
        int answer = Integer.parseInt(question[0]) * Integer.parseInt(question[2]);
        // The answer is typed as tens digit then ones digit: for 56, that is btn5 then btn6.
        host.find("parent_control_btn" + answer / 10).performClick();
        host.find("parent_control_btn" + answer % 10).performClick();
        host.run(500);
        // A correct answer finishes the page, leaving no foreground activity.
        assertNull(host.foreground());
        assertFalse(UseTimeUtil.Companion.isPageShow());
    }
}
