/*
 * Exercises the H5 bridge of the app's web page. Each test opens an event page in
 * NativeWebViewActivity, takes its DWebView, and invokes the "_dsbridge" interface's call method
 * by reflection, passing the JSON the page's script would send. The call helper checks the
 * synchronous return, runs the app for a second so asynchronous handlers finish, and returns the
 * last script evaluated in the WebView, which carries the answer. Tests then check either that
 * answer or what the app did, such as the page it opened or the title bar's colour.
 */
package com.evleto.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.webview.WebViewManager;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.core.webview.web.DWebView;
import com.evleto.general.core.utils.KeyValueUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import server.BackendServer;

/**
 * An H5 page's calls to the app through the bridge of its DWebView, made as the page's script makes them
 * (Robolectric's WebView runs no JavaScript), each answered through the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private final AppHost host = new AppHost();
    private DWebView web;

    @Before
    public void setUp() {
        // A fresh mock backend state for each test.
        BackendServer.start().reset();
        AppStart.agreed();
        WebViewManager.startWebActivity(RuntimeEnvironment.getApplication(), "https://topic.brightkid.example/event.html", "活动");
        // Lets the activity start and lay out its views, so the WebView can be found by its id.
        host.run(500);
        web = (DWebView) host.find("webview");
    }

    /** _dsbridge.call(method, JSON.stringify({data, _dscbstub})), and the script the app answers with. */
    private String call(String method, String data) throws Exception {
        // The interface's class is not known to the test, so its call method is looked up and
        // invoked by reflection.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // Wraps the data and a callback stub named "cb" in the same way the page's script does.
        String arg = new JSONObject().put("data", new JSONObject(data)).put("_dscbstub", "cb").toString();
        String ret = (String) bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, arg);
        // A return of {"code":0} only means the call was accepted; the real answer arrives later
        // through the evaluated script.
        assertEquals("{\"code\":0}", ret);
        host.run(1000);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void answersTellThePageWhatTheAppCannotDoHere() throws Exception {
        // The answer's JSON sits inside the script as an escaped string, which is why the quotes
        // are matched with backslashes.
        assertTrue(call("isInstallWeChat", "{}").contains("\\\"status\\\":\\\"fail\\\""));
        // billing stand-in: never paid
        assertTrue(call("requestPayment", "{\"orderId\":\"1\"}").contains("\\\"status\\\":\\\"fail\\\""));
        // no WeChat app to share with
        String share = call("share", "{\"sharePlatform\":0,\"shareType\":0,\"title\":\"Bobby\",\"href\":\"https://topic.brightkid.example/\"}");
        assertTrue(share, share.contains("\\\"status\\\":\\\"fail\\\""));
    }

    @Test
    public void navigateToNativeOpensTheLoginPage() throws Exception {
        call("navigateToNative", "{\"page\":\"LOGIN\"}");
        // describe() lists the fragments on screen, so the login fragment's name shows that the
        // page opened.
        assertTrue(host.describe(), host.describe().contains("LoginFragment"));
    }

    @Test
    public void changeTitleColorRecolorsTheTitleBar() throws Exception {
        call("changeTitleColor", "{\"color\":\"#ff8800\"}");
        // The title bar's background is expected to be a ColorDrawable holding the parsed colour.
        assertEquals(Color.parseColor("#ff8800"), ((ColorDrawable) host.find("title_bar").getBackground()).getColor());
    }

    @Test
    public void aVideoOfThePageOpensInTheFullScreenPlayerForALoggedInUser() throws Exception {
        // Logs in as user 1001 first, because the video opens for a logged-in user.
        AppStart.logIn(BackendServer.start(), 1001);
        call("navigateToNative", "{\"page\":\"VIDEO\",\"params\":{\"title\":\"Hello\","
                + "\"videoUrl\":\"https://upload.service.example/files/hello.mp4\"}}");
        assertTrue(host.describe(), host.describe().contains("FullScreenActivity"));
    }

    @Test
    public void verifyParentControlAnswersOnceTheParentAnswersTheQuiz() throws Exception {
        // Turning the flag on makes the call show the parent quiz instead of answering at once.
        KeyValueUtil.putBoolean("PRE_PARENT_CONTROL_ENABLE", true);
        String before = call("verifyParentControl", "{}");
        // The question is "a x b =": "=" is dropped and the rest split on "x", so "6 x 7 =" gives
        // 42.
        String[] factors = ((TextView) host.find("tv_parent_control_question")).getText().toString().replace("=", "").split("x");
        int answer = Integer.parseInt(factors[0].trim()) * Integer.parseInt(factors[1].trim());
        // No new script yet: the page gets its answer only after the quiz is solved.
        assertEquals(before, shadowOf(web).getLastEvaluatedJavascript());
        // One button press for each digit of the answer, for example btn4 then btn2 for 42.
        for (char digit : String.valueOf(answer).toCharArray()) {
            host.find("parent_control_btn" + digit).performClick();
        }
        host.run(1000);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"status\\\":\\\"success\\\""));
    }

    @Test
    public void openMiniProgramWithoutWeChatLeavesThePageOpen() throws Exception {
        call("openMiniProgram", "{\"miniProgram\":{\"id\":\"gh_bobby\",\"path\":\"pages/index\"}}");
        // the WeChat SDK finds no WeChat app to open the mini program in: nothing is started, the page stays
        assertEquals(NativeWebViewActivity.class, host.foreground().getClass());
    }
}
