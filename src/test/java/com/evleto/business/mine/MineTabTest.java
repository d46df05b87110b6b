package com.evleto.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.general.core.utils.KeyValueUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/**
 * The Mine tab and each page it opens, reached from the main screen's third tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final AppHost host = new AppHost();
    private BackendServer server;
    private String token;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    /** Logged in as account 1001, the app started to its main screen and the Mine tab chosen. */
    private void openMineTab() {
        AppStart.agreed();
        token = AppStart.logIn(server, 1001);
        host.launch();
        host.run(2000);
        host.find("tab_mine").performClick();
        host.run(1000);
    }

    /** Clicks the shown text's nearest clickable view (a list item). */
    private void clickText(String text) {
        host.click(text);
        host.run(1500);
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<android.view.View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new java.util.ArrayList<>((java.util.List<android.view.View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void click(String id) {
        assertNotNull(id + " not shown: " + host.describe(), host.find(id));
        host.find(id).performClick();
        host.run(1500);
    }

    @Test
    public void theMineTabShowsTheBabyCoinsGemsBindingsAndUnreadDot() {
        openMineTab();
        String screen = host.screen();
        assertTrue(screen, screen.contains("Lily"));
        assertTrue(screen, screen.contains("120"));
        assertTrue(screen, screen.contains("绑定微信"));
        assertTrue(screen, screen.contains("已绑定手机"));
        assertTrue(screen, screen.contains("我的赠课"));
        assertTrue(screen, screen.contains("我的物流"));
        assertNotNull(host.find("v_mine_message_dot"));
        // no expand resources for this account
        assertFalse(screen, screen.contains("拓展资源"));
    }

    @Test
    public void expandResourcesOpenOnlyForAnAccountThatHasThem() {
        server.store().find("mine_accounts", "accountId", 1001).addProperty("resourceAccessible", true);
        openMineTab();
        click("nav_mine_expand_resource");
        assertTrue(host.screen(), host.screen().contains("Good Morning Story"));
    }

    @Test
    public void coinsListTheCoinRecords() {
        openMineTab();
        click("ll_mine_coin");
        String screen = host.screen();
        assertTrue(screen, screen.contains("完成儿歌学习"));
        assertTrue(screen, screen.contains("+100"));
        assertFalse(screen, screen.contains("推荐有礼"));
    }

    @Test
    public void pocketMoneyIsWithdrawnOnceAndTheWithdrawalIsPending() {
        openMineTab();
        click("nav_mine_money");
        assertTrue(host.screen(), host.screen().contains("推荐有礼"));
        click("tv_coins_to_use");
        for (int i = 0; i < 20 && server.store().list("draw_records").size() == 0; i++) {
            host.run(500); // the withdrawal goes over the network
        }
        assertEquals(1, server.store().list("draw_records").size());
        assertEquals("0.00", server.store().find("mine_accounts", "accountId", 1001).get("money").getAsString());
        assertEquals("PENDING", server.store().list("draw_records").get(0).getAsJsonObject().get("status").getAsString());
        clickText("知道了");
        click("tv_coins_to_use");
        assertTrue(host.screen(), host.screen().contains("财务正在处理中，请耐心等待哦"));
    }

    @Test
    public void studyRecordsListTheBabysRecords() {
        openMineTab();
        click("nav_mine_records");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Hello, Bobby!"));
        assertTrue(screen, screen.contains("Colors Song"));
        // the filter: only the corrected ones
        click("ll_course");
        android.view.View corrected = null;
        for (android.view.View window : windows()) { // the filter pops up in a window of its own
            corrected = corrected != null ? corrected : AppHost.findText(window, "已纠音");
        }
        assertNotNull(corrected);
        while (!corrected.hasOnClickListeners()) {
            corrected = (android.view.View) corrected.getParent();
        }
        corrected.performClick();
        host.run(1500);
        screen = host.screen();
        assertTrue(screen, screen.contains("Hello, Bobby!"));
        assertFalse(screen, screen.contains("Colors Song"));
    }

    @Test
    public void collectionsCountByTypeAndListOneType() {
        openMineTab();
        click("nav_mine_collections");
        assertTrue(host.screen(), host.screen().contains("2集"));
        click("cv_mine_collection_anim");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Bobby at the Zoo"));
        assertFalse(screen, screen.contains("Good Morning Story"));
        // playing one records it as studied
        clickText("Bobby at the Zoo");
        assertEquals("503", server.store().object("expandState").getAsJsonArray("records").get(0).getAsJsonObject().get("resourceId").getAsString());
    }

    @Test
    public void couponsShowTheValidOnesAndTheInvalidOnesApart() {
        openMineTab();
        click("nav_mine_coupon");
        assertTrue(host.screen(), host.screen().contains("新人立减券"));
        assertFalse(host.screen(), host.screen().contains("年货节优惠券"));
        click("rel_mine_coupon_look_invalid_coupon");
        String screen = host.screen();
        assertTrue(screen, screen.contains("年货节优惠券"));
        assertTrue(screen, screen.contains("春季课优惠券"));
        // back on the valid ones, the coupon banner's QR code
        host.foreground().onBackPressed();
        host.run(1000);
        // a coupon got meanwhile shows when the user comes back to the app
        JsonObject coupon = server.store().find("coupons", "id", 100001).deepCopy();
        coupon.addProperty("id", 100009);
        coupon.getAsJsonObject("couponInfo").addProperty("name", "暑期课优惠券");
        server.store().list("coupons").add(coupon);
        host.leaveAndReturn();
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("暑期课优惠券"));
        click("img_content_banner_mine_coupon");
        assertNotNull(host.describe(), host.find("mine_dialog_coupon_qrcode"));
    }

    @Test
    public void openingTheMessagesMarksThemReadAndTheDotGoes() {
        openMineTab();
        click("fl_mine_message");
        androidx.recyclerview.widget.RecyclerView list =
                ((com.evleto.component.core.widget.RefreshAndLoadMoreLayout2) host.find("refresh_layout_mine_message")).getRv();
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(count - 1);
        host.run(500);
        assertTrue(count + " " + host.screen(), host.screen().contains("老师点评了宝贝的作业"));
        assertEquals("READ", server.store().find("messages", "id", 8002).get("status").getAsString());
        host.foreground().onBackPressed();
        host.run(1500);
        assertNull(host.describe(), host.find("v_mine_message_dot"));
        // more than a page: the next page loads at the end of the list, and is marked read too
        for (int id = 8003; id <= 8020; id++) {
            JsonObject message = server.store().find("messages", "id", 8002).deepCopy();
            message.addProperty("id", id);
            message.addProperty("status", "UNREAD");
            server.store().list("messages").add(message);
        }
        click("fl_mine_message");
        list = ((com.evleto.component.core.widget.RefreshAndLoadMoreLayout2) host.find("refresh_layout_mine_message")).getRv();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(1500);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("READ", server.store().find("messages", "id", 8020).get("status").getAsString());
    }

    @Test
    public void myTeacherShowsTheAccountsTeacher() {
        openMineTab();
        click("nav_mine_teacher");
        // WeChat is not installed here: the teacher's QR code is shown
        assertNotNull(host.describe(), host.find("qr_teacher_parent"));
        assertNotNull(host.find("mine_teacher_code"));
    }

    @Test
    public void logoutFromTheSettingsEndsTheSession() {
        openMineTab();
        click("nav_mine_setting");
        assertTrue(host.screen(), host.screen().contains("我的设置"));
        click("nav_settings_exit");
        click("tv_pop_dialog_positive");
        assertFalse(AccountManager.getInstance().isLogin());
        assertFalse(server.store().isSession(token));
    }

    @Test
    public void parentalControlAsksTheParentBeforeTheSettings() {
        KeyValueUtil.putBoolean("PRE_PARENT_CONTROL_ENABLE", true);
        openMineTab();
        click("nav_mine_setting");
        assertFalse(host.describe(), host.describe().contains("SettingFragment"));
        String question = ((android.widget.TextView) host.find("tv_parent_control_question")).getText().toString();
        String[] factors = question.replace("=", "").split("x");
        int answer = Integer.parseInt(factors[0].trim()) * Integer.parseInt(factors[1].trim());
        for (char digit : String.valueOf(answer).toCharArray()) {
            click("parent_control_btn" + digit);
        }
        assertTrue(host.describe(), host.describe().contains("fragment: com.evleto.business.mine.ui.setting.SettingFragment"));
    }

    @Test
    public void loggedOutTheTabAsksToLogInAndTheBabyCardOpensTheLogin() {
        AppStart.agreed();
        host.launch();
        host.run(2000);
        host.find("tab_mine").performClick();
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("点击登录"));
        assertFalse(host.screen(), host.screen().contains("我的赠课"));
        click("cl_mine_baby_card");
        assertTrue(host.describe(), host.describe().contains("Login"));
    }

    @Test
    public void aWeChatOnlyAccountBindsAPhoneFromTheTab() {
        JsonObject account = server.store().find("accounts", "id", 1001);
        account.remove("phone");
        account.add("wechat", JsonParser.parseString("{\"nickname\":\"Bobby妈妈\",\"avatar\":\"\"}"));
        openMineTab();
        assertTrue(host.screen(), host.screen().contains("已绑定微信"));
        clickText("绑定手机");
        ((EditText) host.find("et_phone")).setText("13900000009");
        click("tv_send_verification");
        ((EditText) host.find("et_verification")).setText(server.store().captcha("UPDATE_PHONE", "86", "13900000009"));
        click("btn_login");
        assertEquals("13900000009", account.get("phone").getAsString());
    }

    @Test
    public void aLoginPushedOutByOtherDevicesEmptiesTheTabAsALogoutDoes() {
        openMineTab();
        assertTrue(host.screen(), host.screen().contains("Lily"));
        for (int device = 0; device < 3; device++) {
            server.store().login(1001);
        }
        // back on the main screen, it checks the login again (at most once in 3 s of wall time)
        click("ll_mine_coin");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        host.foreground().onBackPressed();
        host.run(1500);
        assertTrue(host.screen(), host.screen().contains("您的登录设备数量超限，登录状态已失效，请重新登录。"));
        click("tv_pop_dialog_negative");
        String screen = host.screen();
        assertTrue(screen, screen.contains("点击登录"));
        assertFalse(screen, screen.contains("Lily"));
        assertFalse(screen, screen.contains("已绑定手机"));
        assertFalse(screen, screen.contains("我的赠课"));
    }

    @Test
    public void lessThanOneYuanCannotBeWithdrawn() {
        server.store().find("mine_accounts", "accountId", 1001).addProperty("money", "0.50");
        openMineTab();
        click("nav_mine_money");
        click("tv_coins_to_use");
        assertTrue(host.screen(), host.screen().contains("由于微信支付限制，额度小于1元时，无法为您办理提现业务哦~"));
        assertEquals(0, server.store().list("draw_records").size());
    }

    @Test
    public void withoutATeacherTheTeacherPageSaysSo() {
        server.store().list("teachers").remove(0);
        openMineTab();
        click("nav_mine_teacher");
        assertTrue(host.screen(), host.screen().contains("暂无老师信息哦~"));
    }
}
