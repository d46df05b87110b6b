package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evleto.bobbyen.MainActivity;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.game.ui.GameFragment;
import com.evleto.component.game.widget.GameWebView;
import com.evleto.general.core.utils.KeyValueUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import host.AppHost;

/**
 * The game's JS bridge: the page's script calls _dsbridge.call("callbackByJSHandler", {data, _dscbstub}) (Robolectric's
 * WebView runs no JavaScript, so the test calls it as the script would); each call reaches its handler in GameJsApi
 * and the answer goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJsApiTest {
    private final AppHost host = new AppHost();
    private GameFragment game;
    private int calls;

    @Before
    public void setUp() {
        GameStartTest.startApp(host);
        game = GameStartTest.openGame(host, "BOBBY", null);
    }

    /** Calls the bridge as the page does; returns the answer handed to the page's callback (null: none). */
    private JSONObject call(String action) throws Exception {
        WebView web = (WebView) game.getGameWebView().getView();
        ShadowWebView shadow = shadowOf(web);
        GameWebView.JsBridge bridge = (GameWebView.JsBridge) shadow.getJavascriptInterface("_dsbridge");
        String stub = "dscb" + (++calls);
        String ret = bridge.call("callbackByJSHandler", new JSONObject().put("data", action).put("_dscbstub", stub).toString());
        assertEquals(0, new JSONObject(ret).getInt("code"));
        host.run(500);
        String script = shadow.getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(stub + "(")) {
            return null;
        }
        return new JSONObject(new JSONObject(script.substring(stub.length() + 1, script.indexOf(".data);"))).getString("data"));
    }

    private JSONObject answer(String action) throws Exception {
        JSONObject data = call(action);
        assertTrue(action, data != null);
        return data;
    }

    @Test
    public void bridgeCallsReachTheirHandlersAndAnswer() throws Exception {
        // the game's own storage (game_data_*)
        assertEquals("success", answer("{methodName:'setGameLocalStorage',storageKeyName:'level',storageInfo:'3'}").getString("status"));
        assertEquals("3", KeyValueUtil.getString("game_data_level", ""));
        assertEquals("3", answer("{methodName:'getGameLocalStorage',storageKeyName:'level'}").getString("storageInfo"));
        // user and system info
        JSONObject user = answer("{methodName:'getUserInfo'}");
        assertEquals(AccountManager.getInstance().getToken(), user.getString("token"));
        assertEquals("BOBBY", user.getString("courseType"));
        assertEquals("APP", answer("{methodName:'getSystemInfo'}").getString("versionType"));
        assertTrue(answer("{methodName:'getResourcesPath'}").getString("resPath").endsWith("bobby-house-12"));
        // parent lock off: passes
        assertEquals("success", answer("{methodName:'parentLock'}").getString("status"));
        // speech scoring: the SingSound engine (stand-in) is not ready, the game is told so
        assertEquals("fail", answer("{methodName:'startEvaluate',params:{query:'apple'}}").getString("status"));
        assertEquals("uploadFail", answer("{methodName:'uploadEvaluateData'}").getString("status"));
        // recording: started, then the recorder (stand-in: no device) reports its error to the game; stop gives the file
        assertTrue(answer("{methodName:'record',type:'start'}").getString("errorMsg").contains("No audio recording device"));
        assertTrue(answer("{methodName:'record',type:'stop'}").getString("path").endsWith(".mp3"));
        // clear cache answers
        assertEquals("success", answer("{methodName:'clearCache'}").getString("status"));
        // a method the app does not know
        assertTrue(answer("{methodName:'flyAway'}").getString("errorMsg").contains("flyAway"));
        // the game says it has loaded: the loading view goes
        call("{methodName:'onLoadGameSuccess'}");
        host.run(1500);
        assertFalse(host.describe(), host.describe().contains("稍等片刻"));
        // exit: back to the main screen
        call("{methodName:'exitMiniGame'}");
        host.run(1000);
        assertEquals(MainActivity.class, host.foreground().getClass());
    }
}
