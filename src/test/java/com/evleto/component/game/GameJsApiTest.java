package com.evleto.component.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evleto.bobbyen.AppStart;
import com.evleto.bobbyen.MainActivity;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer;
import com.evleto.component.game.ui.GameFragment;
import com.evleto.component.game.widget.GameWebView;
import com.evleto.general.core.utils.KeyValueUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import host.AppHost;
import server.BackendServer;

/**
 * The game's JS bridge: the page's script calls _dsbridge.call("callbackByJSHandler", {data, _dscbstub}) (Robolectric's
 * WebView runs no JavaScript, so the test calls it as the script would); each call reaches its handler in GameJsApi
 * and the answer goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJsApiTest {
    private final AppHost host = new AppHost();
    private GameFragment game;
    private WebView web;
    /**
     * Counts the bridge calls. Each call gets its own callback name, dscb1, dscb2 and so on, so an
     * answer can be tied to the latest call.
     */
    private int calls;

    @Before
    public void setUp() {
        BackendServer server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
        game = GameStartTest.openGame(host, "BOBBY", null);
        web = (WebView) game.getGameWebView().getView();
    }

    /** Makes the call as the page's script does, without running the app on. */
    private void send(String action) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        GameWebView.JsBridge bridge = (GameWebView.JsBridge) shadow.getJavascriptInterface("_dsbridge");
        // The synchronous return only shows that the bridge took the call: code 0. The real answer
        // reaches the page later, as a script evaluated under the callback name.
        String ret = bridge.call("callbackByJSHandler", new JSONObject().put("data", action).put("_dscbstub", "dscb" + (++calls)).toString());
        assertEquals(0, new JSONObject(ret).getInt("code"));
    }

    /** Calls the bridge as the page does; returns the answer handed to the page's callback (null: none). */
    private JSONObject call(String action) throws Exception {
        send(action);
        return lastAnswer(500);
    }

    /** The app runs for the time; the last answer to the page's latest call (null: none yet). */
    private JSONObject lastAnswer(long ms) throws Exception {
        return answerOf(ms, false);
    }

    private JSONObject answerOf(long ms, boolean completed) throws Exception {
        host.run(ms);
        // Only an answer to the latest call counts. A script addressed to an earlier callback is
        // treated as no answer yet.
        String stub = "dscb" + calls;
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // With completed set, a script that does not delete window.<stub> is not taken as the
        // final answer, so the wait goes on.
        if (script == null || !script.startsWith(stub + "(") || completed && !script.contains("delete window." + stub)) {
            return null;
        }
        // The script reads stub(<json>.data);. The JSON between "(" and ".data);" holds a string
        // field data that is itself JSON, so it is parsed twice. For "dscb3" the JSON starts at
        // index 6.
        return new JSONObject(new JSONObject(script.substring(stub.length() + 1, script.indexOf(".data);"))).getString("data"));
    }

    /** The answer that completes the page's latest call, waiting for work that takes real time (downloads, uploads). */
    private JSONObject awaitAnswer() throws Exception {
        JSONObject answer = null;
        // The limit is wall-clock time, because downloads and uploads run on real threads. Each
        // round gives the app another 500 ms of host time.
        for (long end = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < end; ) {
            answer = answerOf(500, true);
        }
        assertTrue("no answer", answer != null);
        return answer;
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
        // The game's key gets the game_data_ prefix, so "level" is stored as game_data_level.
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
        send("{methodName:'clearCache'}");
        assertEquals("success", awaitAnswer().getString("status"));
        // a method the app does not know
        assertTrue(answer("{methodName:'flyAway'}").getString("errorMsg").contains("flyAway"));
        // the game says it has loaded: the loading view goes
        call("{methodName:'onLoadGameSuccess'}");
        // The loading view goes only after host time has run, so a bare call is not enough.
        host.run(1500);
        assertFalse(host.describe(), host.describe().contains("稍等片刻"));
        // exit: back to the main screen
        call("{methodName:'exitMiniGame'}");
        host.run(1000);
        assertEquals(MainActivity.class, host.foreground().getClass());
    }

    @Test
    public void videoCallsPlayTheVideoToTheGivenPositionOrToItsEnd() throws Exception {
        // a video the game fetched first (preloadDubbingVideo: one still frame, 3 s), played in a view the game places
        send("{methodName:'preloadDubbingVideo',videoUrl:'https://upload.service.example/media/still.mp4'}");
        String video = awaitAnswer().getString("path");
        assertEquals("success", answer("{methodName:'createVideo',url:'" + video + "',width:320,height:180}").getString("status"));
        CustomVideoPlayer player = game.getGameVideoView();
        assertTrue(player != null);
        assertTrue(call("{methodName:'createVideo',url:'" + video + "'}").getString("errorMsg").contains("视频组件已存在"));
        // An end position before the start position is answered with an error event, not played.
        assertEquals("onErrorVideo", call("{methodName:'playSeekVideo',startPosition:1500,endPosition:500}").getString("type"));
        // from 0.5 s to 1.5 s, once (the renderer stand-in cannot seek, so it plays from the start): it stops there
        send("{methodName:'playSeekVideo',startPosition:500,endPosition:1500,isLoop:false}");
        // Playing up to 1.5 s takes longer than the first second, so nothing has completed yet.
        // The completion arrives in the next window.
        assertEquals(null, lastAnswer(1000));
        assertEquals("onCompleteVideo", lastAnswer(1000).getString("type"));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        int stoppedAt = player.getCurrentPositionWhenPlaying();
        // The range around 1500 ms allows for the playback step at which the stop is noticed.
        assertTrue(String.valueOf(stoppedAt), stoppedAt >= 1450 && stoppedAt < 1700);
        // the whole video, to its end
        send("{methodName:'playVideo'}");
        // The clip is 3 s long. Nothing completes in the first 2 s, and it completes within the
        // next 1.5 s.
        assertEquals(null, lastAnswer(2000));
        assertEquals("onCompleteVideo", lastAnswer(1500).getString("type"));
        // removed
        assertEquals("onEndedVideo", answer("{methodName:'onEndedVideo'}").getString("type"));
        assertTrue(game.getGameVideoView() == null);
    }

    @Test
    public void dubbingCallsFetchTheClipThenMixReportWhatFails() throws Exception {
        send("{methodName:'preloadDubbingVideo',videoUrl:'https://upload.service.example/media/clip.mp4'}");
        String video = awaitAnswer().getString("path");
        assertTrue(video, video.startsWith("file:") && video.endsWith("clip.mp4"));
        assertTrue(new File(java.net.URI.create(video)).length() > 0);
        // fetched once: asked again, the local file is answered at once
        assertEquals(video, answer("{methodName:'preloadDubbingVideo',videoUrl:'https://upload.service.example/media/clip.mp4'}").getString("path"));
        // mixing needs FFmpeg, which this host has not (RxFFmpeg stand-in)
        send("{methodName:'createDubbingVideo',videoUrl:'" + video + "',mixAudio:[{timestamp:'0',audio:'clip.mp4'}]}");
        assertTrue(awaitAnswer().getString("errorMsg").contains("FFmpeg"));
        // a mix of files the game does not have
        assertTrue(call("{methodName:'createDubbingVideo',videoUrl:'" + video + "',mixAudio:[{timestamp:'0',audio:'none.mp3'}]}")
                .getString("errorMsg").contains("音频文件不存在"));
    }

    @Test
    public void theUpdateCallOpensTheDownloadPageInTheBrowser() throws Exception {
        send("{methodName:'gotoUpdateApp'}");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://topic.app.example/download.html", browser.getDataString());
    }
}
