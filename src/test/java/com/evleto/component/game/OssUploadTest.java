/*
 * Drives the game's JavaScript bridge to upload a dubbing video, then checks both the answer
 * script and the bytes the server stored. The app starts logged in and opens a game. An mp4 copied
 * into the cache directory is named by a file URI in a bridge call whose callback stub is "up".
 * The test polls the WebView's last evaluated script until the answer arrives, then unwraps its
 * JSON. It compares the returned URL, and the bytes in the server's store, against a key built
 * from user 1001 and the recordStartedAt value.
 */
package com.evleto.component.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.game.ui.GameFragment;
import com.evleto.component.game.widget.GameWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import host.AppHost;
import server.BackendServer;

/**
 * The game's dubbing video goes to OSS (OSSUtil): STS credentials from the backend stand-in, then the object put into
 * the bucket, whose host the hosts setting points at the stand-in, which stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {
    private final AppHost host = new AppHost();

    @Test
    public void theDubbingVideoIsUploadedToTheUsersFolderOfTheBucket() throws Exception {
        BackendServer server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
        GameFragment game = GameStartTest.openGame(host, "BOBBY", null);
        byte[] video = Files.readAllBytes(new File("stubs/server/media/still.mp4").toPath()); // a video's bytes
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dubbing.mp4");
        Files.write(file.toPath(), video);

        ShadowWebView web = shadowOf((WebView) game.getGameWebView().getView());
        GameWebView.JsBridge bridge = (GameWebView.JsBridge) web.getJavascriptInterface("_dsbridge");
        // The action is serialized to a string and carried as the "data" field of the outer
        // message, while "_dscbstub" names the JavaScript function the bridge answers through.
        String action = new JSONObject().put("methodName", "uploadDubbingVideo")
                .put("params", new JSONObject().put("path", Uri.fromFile(file).toString()).put("recordStartedAt", "1700000000")).toString();
        bridge.call("callbackByJSHandler", new JSONObject().put("data", action).put("_dscbstub", "up").toString());
        // Polls for at most 40 rounds of 500 ms of app time and stops early once the last
        // evaluated script starts with "up(", which is how the answer comes back.
        for (int i = 0; i < 40 && (web.getLastEvaluatedJavascript() == null || !web.getLastEvaluatedJavascript().startsWith("up(")); i++) {
            host.run(500);
        }
        String script = web.getLastEvaluatedJavascript();
        // substring(3, ...) drops the leading "up(" and cuts at ".data);", which leaves a JSON
        // object whose "data" field is itself a JSON string holding status and data.
        JSONObject answer = new JSONObject(new JSONObject(script.substring(3, script.indexOf(".data);"))).getString("data"));
        // The key holds 1001, the logged-in user's id, both as the folder and at the start of the
        // file name, and the recordStartedAt value just before the extension; the two null
        // segments are matched literally.
        String key = "production/video/dubbing/1001/1001_null_null_1700000000.mp4";
        assertEquals(script, "success", answer.getString("status"));
        assertEquals("https://upload.service.example/" + key, answer.getString("data"));
        assertArrayEquals(video, server.store().files.get(key));
    }
}
