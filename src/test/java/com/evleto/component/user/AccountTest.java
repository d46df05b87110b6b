/*
 * Runs the user module's account features through the app's screens and the backend server,
 * checking both the server's store and AccountManager. Tests reach their screen in one of two
 * ways: the login page through the main screen's device-limit dialog, or a route opened in
 * ContainerActivity with a session set by logIn(). The helpers type into and click views found by
 * id name. Each click is followed by a second of app time, so requests and screen changes finish
 * before the checks.
 */
package com.evleto.component.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;
import com.evleto.component.core.base.ContainerActivity;
import com.evleto.component.core.base.bean.AccountBean;
import com.evleto.component.core.base.bean.BabyBean;
import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.providers.IUserProvider;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.network.http.HttpResult;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.BackendServer;

/**
 * The account jobs of component.user, each from where the app opens it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone logIn gives user 1001; captchas for it are looked up with country code 86.
     */
    private static final String PHONE = "13800000001";

    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        AppStart.agreed();
    }

    private String screen() {
        return host.describe();
    }

    /**
     * Sets the text only and runs no app time; the following click supplies the time.
     */
    private void type(String id, String text) {
        ((EditText) host.find(id)).setText(text);
    }

    /**
     * Runs 1000 ms of app time after the click, so its request, new screen or toast is in place
     * before the next step.
     */
    private void click(String id) {
        host.find(id).performClick();
        host.run(1000);
    }

    /**
     * Sets the session directly instead of going through the login screen. The token is one the
     * server issued for account 1001, and the baby is server record 2001 converted with Gson, so
     * screens that read AccountManager show the server's data.
     */
    private void logIn() {
        UserBean user = new UserBean();
        user.id = "1001";
        user.phone = PHONE;
        user.countryCode = "86";
        user.token = server.store().login(1001);
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setBaby(new Gson().fromJson(server.store().find("babies", "id", 2001), BabyBean.class));
    }

    /** The app opens a user page as LoginUtil and the H5 pages do: a route in the ContainerActivity. */
    private void openPage(String route, Intent extras) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than from an activity; the host picks the started intent up while it
        // runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("BUNDLE_CONTAINER_FRAGMENT_URL", route).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        RuntimeEnvironment.getApplication().startActivity(intent);
        host.run(1500);
    }

    /** A session pushed out by other devices: the main screen's limit dialog leads to the login page. */
    private void openLoginFromTheLimitDialog() {
        logIn();
        // Three further logins of account 1001 are made on the server after logIn's, so the token
        // the app holds is no longer the newest when the main screen loads.
        for (int device = 0; device < 3; device++) {
            server.store().login(1001);
        }
        host.launch();
        host.run(2000);
        click("tv_pop_dialog_positive");
        assertTrue(screen(), screen().contains("LoginFragment"));
    }

    @Test
    public void phoneLoginWithACaptchaStoresTheAccountAndGoesBack() {
        openLoginFromTheLimitDialog();
        ((CheckBox) host.find("login_cb_tip_image")).setChecked(true);
        // The terms checkbox is ticked first, since sending a code is refused without it.
        type("et_phone", PHONE);
        click("tv_send_verification");
        // The captcha is read from the server's store under purpose LOGIN, country 86 and this
        // phone, in place of an SMS; null here would mean no code was sent.
        String captcha = server.store().captcha("LOGIN", "86", PHONE);
        assertNotNull(captcha);
        type("et_verification", captcha);
        click("btn_login");

        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("1001", AccountManager.getInstance().getUser().id);
        // Lily is baby 2001's nickname in the server data, so this shows the login also loaded the
        // baby.
        assertEquals("Lily", AccountManager.getInstance().getBaby().nickname);
        assertFalse(screen(), screen().contains("LoginFragment"));
        assertEquals(MainActivity.class, host.foreground().getClass());
    }

    @Test
    public void theLoginFormRefusesWhatItCannotSend() {
        openLoginFromTheLimitDialog();
        // With the terms checkbox unticked, sending is refused with a toast and no captcha is
        // issued.
        type("et_phone", PHONE);
        click("tv_send_verification");
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().captcha("LOGIN", "86", PHONE));

        ((CheckBox) host.find("login_cb_tip_image")).setChecked(true);
        // A seven-digit number is rejected by its format, with a toast.
        type("et_phone", "1380000");
        click("tv_send_verification");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        type("et_phone", PHONE);
        // Logging in with no verification code entered is refused with a toast.
        click("btn_login");
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());

        click("tv_send_verification");
        // Picks a code that differs from the issued one: 000000, or 111111 when the issued code
        // happens to be 000000, so the wrong-code toast is certain.
        type("et_verification", "000000".equals(server.store().captcha("LOGIN", "86", PHONE)) ? "111111" : "000000");
        click("btn_login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(screen(), screen().contains("LoginFragment"));
    }

    @Test
    public void aCountryCodeChosenFromTheListIsTheOneTheLoginUses() {
        openLoginFromTheLimitDialog();
        // The area-code list shows 中国香港; tapping it sets +852 on the form, so the captcha
        // afterwards is looked up under 852.
        click("tv_area_code");
        assertTrue(screen(), screen().contains("中国香港"));
        host.click("中国香港");
        host.run(1000);
        assertTrue(screen(), screen().contains("+852"));

        ((CheckBox) host.find("login_cb_tip_image")).setChecked(true);
        type("et_phone", "61234567");
        click("tv_send_verification");
        type("et_verification", server.store().captcha("LOGIN", "852", "61234567"));
        click("btn_login");
        // a phone without an account signs up
        assertEquals("852", AccountManager.getInstance().getUser().countryCode);
        assertNotNull(server.store().find("accounts", "phone", "61234567"));
    }

    @Test
    public void changingThePhoneFirstVerifiesTheCurrentOne() {
        logIn();
        // The bind page shows the current phone. Changing it takes two captcha steps, VERIFY for
        // the current number and UPDATE_PHONE for the new one, each looked up under its own
        // purpose.
        openPage("/user/bindAccount", null);
        assertTrue(screen(), screen().contains("+86 " + PHONE));
        click("nav_bind_phone");
        assertTrue(screen(), screen().contains("账号验证"));
        click("tv_send_verification");
        type("et_verification", server.store().captcha("VERIFY", "86", PHONE));
        click("btn_login");
        assertTrue(screen(), screen().contains("更换手机号"));

        type("et_phone", "13900000009");
        click("tv_send_verification");
        type("et_verification", server.store().captcha("UPDATE_PHONE", "86", "13900000009"));
        click("btn_login");
        // An extra second lets the update reach the server and AccountManager and the page refresh
        // before the three checks.
        host.run(1000);
        assertEquals("13900000009", server.store().find("accounts", "id", 1001).get("phone").getAsString());
        assertEquals("13900000009", AccountManager.getInstance().getUser().phone);
        assertTrue(screen(), screen().contains("+86 13900000009"));
    }

    @Test
    public void weChatUnbindsAfterConfirmingAndBindingFallsBackWithoutTheWeChatApp() {
        // The account is given a wechat binding before logIn, so the page shows its nickname. The
        // first click asks for confirmation, and the dialog's positive button unbinds.
        server.store().find("accounts", "id", 1001).add("wechat",
                JsonParser.parseString("{\"nickname\":\"Bobby妈妈\",\"avatar\":\"\"}"));
        logIn();
        openPage("/user/bindAccount", null);
        assertTrue(screen(), screen().contains("Bobby妈妈"));
        click("nav_bind_wechat");
        click("tv_pop_dialog_positive");
        assertFalse(server.store().find("accounts", "id", 1001).has("wechat"));
        assertTrue(screen(), screen().contains("去绑定"));
        assertFalse(AccountManager.getInstance().isBindWechat());

        // the WeChat app is absent: binding fails with the app's message
        click("nav_bind_wechat");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().find("accounts", "id", 1001).has("wechat"));
    }

    @Test
    public void theBabyProfileIsSaved() {
        logIn();
        // The baby page loads Lily from AccountManager's baby. Saving must write the nickname and
        // gender BOY to record 2001 and update AccountManager too.
        openPage("/user/modifyBabyInfo", null);
        assertEquals("Lily", ((EditText) host.find("et_name")).getText().toString());
        type("et_name", "Bobby");
        click("tv_select_boy");
        click("tv_save");
        JsonObject baby = server.store().find("babies", "id", 2001);
        assertEquals("Bobby", baby.get("nickname").getAsString());
        assertEquals("BOY", baby.get("gender").getAsString());
        assertEquals("Bobby", AccountManager.getInstance().getBaby().nickname);
    }

    @Test
    public void theChosenBirthMonthIsSaved() {
        logIn();
        openPage("/user/SelectAgeFragment", null);
        // The year wheel is dragged from y 300 to y 150 over one second. The check only requires
        // the saved month to differ from 2020-05 and to match AccountManager.
        View year = host.find("wd_year");
        long now = SystemClock.uptimeMillis();
        float x = year.getWidth() / 2f;
        year.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, x, 150, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 150, 0));
        click("tv_confirm");
        String birthMonth = server.store().find("babies", "id", 2001).get("birthMonth").getAsString();
        assertFalse(birthMonth, "2020-05".equals(birthMonth));
        assertEquals(birthMonth, AccountManager.getInstance().getBaby().birthMonth);
        // Confirming closes the age page, leaving the host with no activity in front.
        assertNull(host.foreground());
    }

    @Test
    public void aBirthMonthInThisYearIsNoLaterThanThisMonth() {
        logIn();
        openPage("/user/SelectAgeFragment", null);
        // Both wheels are dragged to their ends. The saved month must still not be later than
        // YearMonth.now(), compared as yyyy-MM strings, which sort in calendar order for
        // four-digit years.
        scrollToTheEnd(host.find("wd_year"));
        scrollToTheEnd(host.find("wd_month"));
        click("tv_confirm");
        String birthMonth = server.store().find("babies", "id", 2001).get("birthMonth").getAsString();
        assertTrue(birthMonth, birthMonth.compareTo(java.time.YearMonth.now().toString()) <= 0);
    }

    /**
     * A press at y 300, then a move and release at y -100000 within a second, followed by 500 ms
     * so the wheel settles on its last reachable entry.
     */
    private void scrollToTheEnd(View wheel) {
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, x, -100000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, -100000, 0));
        host.run(500);
    }

    @Test
    public void theUserProviderFetchesTheAccountForOtherModules() {
        logIn();
        host.launch();
        host.run(1500);
        // Other modules reach the user provider through ARouter's /user/provider path.
        // blockingFirst makes the test wait for the first response; the unread count of 1 comes
        // from the server's data.
        IUserProvider provider = (IUserProvider) ARouter.getInstance().build("/user/provider").navigation();
        HttpResult<AccountBean> account = provider.fetchAccount().blockingFirst();
        assertEquals("Lily", account.getData().getBaby().nickname);
        assertEquals(1L, account.getData().getUnreadCount());
    }
}
