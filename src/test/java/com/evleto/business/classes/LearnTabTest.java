/*
 * Exercises the Learn tab against BackendServer data that is reset before each test. A test shapes
 * the account by editing user() before the start, then checks host.screen(), host.describe() and
 * host.find(), and reads the store afterwards where the app writes back. The cases cover classes
 * and their locks, class switching, the weekly column with its filter, the pop-up ad, the buy
 * links, sing-along coins and the rating prompt.
 */
package com.evleto.business.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.general.core.utils.KeyValueUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.BackendServer;

/**
 * The Learn tab (MainFragment's first tab, route /course/fragment): the class header and its pages, the weekly
 * course list with its locks, switching class, the course column by week and category, the pop-up ad, and what
 * the tab's courses lead to (the day's data, the rate-the-app dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    private JsonObject user() {
        // The store's JSON object for account 1001. Edits made before the launch change what the
        // backend serves, and values the app sends, such as lastClassId or ratingAsked, can be
        // read back from it.
        return server.store().object("userClasses").getAsJsonObject("1001");
    }

    private void tap(String text) {
        host.click(text);
        // Each tap is followed by host.run(1500), so the screen it opens is in place before the
        // next step.
        host.run(1500);
    }

    /** The url of the H5 page the app opened in front. */
    private String webPage() {
        Activity web = host.foreground();
        // Fails with host.describe() unless NativeWebViewActivity is in front, and otherwise
        // returns its web_url extra.
        assertEquals(host.describe(), NativeWebViewActivity.class, web.getClass());
        return web.getIntent().getExtras().getString("web_url");
    }

    @Test
    public void theTabShowsTheLastClassWithItsCoursesByUnit() {
        AppStart.startLoggedIn(host, server);
        String screen = host.screen();
        // The seeded data puts account 1001 on Bobby英语启蒙 L1, with its course titles listed under
        // their units.
        assertTrue(screen, screen.contains("Bobby英语启蒙 L1"));
        assertTrue(screen, screen.contains("Hello, Bobby"));
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("Colors 颜色"));
        // level 2's course is on the second level tab, not in this list
        assertFalse(screen, screen.contains("Cat and Dog 动物"));
        // the teacher contact is offered while the teacher is not added
        assertTrue(host.find("home_add_teacher_icon") != null);
    }

    @Test
    public void aVisitorSeesTheDefaultClassLockedAndACourseTapAsksToLogIn() {
        // Agreed but not logged in. The launcher shows the default class with the purchase prompt,
        // which has to be closed before a course can be tapped.
        AppStart.agreed();
        host.launch();
        host.run(3000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Bobby英语启蒙 L1"));
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("购买课程解锁全部内容"));
        host.find("iv_not_access_close").performClick();
        host.run(500);
        tap("Hello! 你好");
        // A visitor's tap on a course must lead to LoginFragment instead of the course.
        assertTrue(host.describe(), host.describe().contains("LoginFragment"));
    }

    @Test
    public void theDebugButtonIsNotShownInThisReleaseBuild() {
        // BobbyApplication sets ApplicationHelper.setDebug(false), as the release BuildConfig.DEBUG is false
        AppStart.startLoggedIn(host, server);
        assertTrue(host.screen(), host.screen().contains("Bobby英语启蒙 L1"));
        assertEquals(null, host.find("home_debug"));
    }

    @Test
    public void theTeacherContactIsNotOfferedOnceTheTeacherIsAdded() {
        // With teacherAdded set before the launch, the contact icon must be absent.
        user().addProperty("teacherAdded", true);
        AppStart.startLoggedIn(host, server);
        assertTrue(host.screen(), host.screen().contains("Bobby英语启蒙 L1"));
        assertTrue(host.find("home_add_teacher_icon") == null);
    }

    @Test
    public void switchingClassShowsTheOtherClassAndRemembersIt() {
        AppStart.startLoggedIn(host, server);
        // Tapping the class title opens the switch list. Choosing Bobby自然拼读 must show its courses
        // and trial prompt and save 12 as lastClassId on the server.
        host.find("ll_classes_title").performClick();
        host.run(1000);
        assertTrue(host.describe(), host.find("recyclerView_switch_classes") != null);
        host.click("Bobby自然拼读");
        host.run(3000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Bobby自然拼读"));
        assertTrue(screen, screen.contains("Aa Bb Cc 字母"));
        // a class on trial says so when it opens
        assertTrue(screen, screen.contains("购买课程解锁全部内容"));
        assertEquals(12, user().get("lastClassId").getAsInt());
    }

    @Test
    public void aLockedCourseShowsTheLockAndNeverOpensATrialCourseOpens() {
        // Starting on class 12: Dd Ee Ff is locked and shows the buy prompt without opening a
        // detail page, while Aa Bb Cc opens CourseDetail.
        user().addProperty("lastClassId", 12);
        AppStart.startLoggedIn(host, server);
        host.find("iv_not_access_close").performClick();
        host.run(500);
        tap("Dd Ee Ff 字母");
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.describe().contains("CourseDetail"));
        // The lock prompt has to be closed before the next tap can reach the list.
        host.find("iv_not_access_close").performClick();
        host.run(500);
        tap("Aa Bb Cc 字母");
        assertTrue(host.describe(), host.describe().contains("CourseDetail"));
    }

    @Test
    public void theCourseColumnListsTheCoursesByWeek() {
        AppStart.startLoggedIn(host, server);
        // The schedule tab opens ClassesCourseListFragment, which groups courses under week ranges
        // such as W1-W3 and shows each course's class date.
        host.find("tv_class_schedule_tab").performClick();
        host.run(3000);
        String screen = host.screen();
        assertTrue(host.describe(), host.describe().contains("ClassesCourseListFragment"));
        assertTrue(screen, screen.contains("W1-W3"));
        assertTrue(screen, screen.contains("Week1"));
        assertTrue(screen, screen.contains("Hello! 你好"));
        assertTrue(screen, screen.contains("上课时间：2023-09-04"));
    }

    @Test
    public void theLessonFilterShowsOnlyTheChosenCategory() {
        AppStart.startLoggedIn(host, server);
        host.find("tv_class_schedule_tab").performClick();
        host.run(3000);
        // ll_course opens the category filter as a PopupWindow, which is read back as the latest
        // popup through the application's shadow.
        host.find("ll_course").performClick();
        host.run(500);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(filter != null && filter.isShowing());
        RecyclerView kinds = filter.getContentView().findViewById(R.id.recyclerView);
        // 全部课程, then the class's categories: 听说, 儿歌, 复习
        assertEquals("[全部课程, 听说, 儿歌, 复习]", AppHost.visibleTexts(kinds).toString());
        // Position 2 is 儿歌 in the list above. After choosing it only that category's courses
        // remain, so Hello! 你好 must be gone.
        kinds.findViewHolderForAdapterPosition(2).itemView.performClick();
        host.run(2000);
        String screen = host.screen();
        assertTrue(screen, screen.contains("儿歌"));
        assertTrue(screen, screen.contains("Twinkle Twinkle 儿歌"));
        assertTrue(screen, screen.contains("Row Your Boat 儿歌"));
        assertFalse(screen, screen.contains("Hello! 你好"));
    }

    @Test
    public void thePopUpAdShowsAndItsImageOpensItsPage() {
        // a returning user: the switch-class guide, seen before, does not hold the pop-ups back
        KeyValueUtil.putBoolean("show_switch_class_guide_1", true);
        AppStart.startLoggedIn(host, server);
        // An extra 3 s after the start gives the pop-up ad time to appear.
        host.run(3000);
        View ad = host.find("iv_ad");
        assertTrue(host.describe(), ad != null);
        ad.performClick();
        host.run(1000);
        // The ad's page receives the current token with an empty classId appended.
        assertEquals("https://topic.brightkid.example/summer-class.html?userToken=" + AccountManager.getInstance().getToken()
                + "&classId=", webPage());
        // Showing the ad stores a record containing lastShowDate in KeyValueUtil under
        // home_ad_3101_1001.
        assertTrue(KeyValueUtil.getString("home_ad_3101_1001", "").contains("lastShowDate"));
    }

    @Test
    public void theBuyEntryAndTheCourseIntroOpenTheCoursePageWithTheToken() {
        AppStart.startLoggedIn(host, server);
        // The coupon buy icon and the intro tab must both open class 11's buy page with the
        // current token. Finishing the first web page returns to the tab before the second tap.
        String page = "https://m.brightkid.example/class/11/buy?userToken=" + AccountManager.getInstance().getToken();
        host.find("ic_coupon_buy").performClick();
        host.run(1000);
        assertEquals(page, webPage());
        host.foreground().finish();
        host.run(1000);
        host.find("tv_class_introduce_tab").performClick();
        host.run(1000);
        assertEquals(page, webPage());
    }

    @Test
    public void theSingAlongShowsTheCoinsOfTheDaysData() {
        // A coin count of 260 set on the server must show on the sing-along page, which is opened
        // from Twinkle Twinkle through 热身.
        user().addProperty("coin", 260);
        AppStart.startLoggedIn(host, server);
        tap("Twinkle Twinkle 儿歌");
        tap("热身");
        host.run(1500);
        assertTrue(host.describe(), host.describe().contains("ClassSongFun"));
        assertTrue(host.screen(), host.screen().contains("260"));
    }

    @Test
    public void aCourseDetailAsksToRateTheAppAndPraiseOpensTheMarket() {
        // With 1101 in signedCourses, opening Colors 颜色 must show the rating prompt and set
        // ratingAsked in the store.
        JsonArray signed = new JsonArray();
        signed.add(1101);
        user().add("signedCourses", signed);
        AppStart.startLoggedIn(host, server);
        tap("Colors 颜色");
        host.run(1500);
        assertTrue(host.describe(), host.describe().contains("CourseDetailFragment"));
        assertTrue(user().get("ratingAsked").getAsBoolean());
        host.find("tv_rate_praise").performClick();
        // Praise must start a market intent for the app's package, read from the shadow's started
        // activities, and the prompt must then close.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.evleto.bobbyen", market.getDataString());
        host.run(500);
        assertEquals(null, host.find("tv_rate_praise"));
    }
}
