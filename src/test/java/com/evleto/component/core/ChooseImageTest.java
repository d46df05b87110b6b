/*
 * Exercises an H5 page's chooseImage bridge call end to end. A fake gallery holds one photo,
 * storage permissions are granted, the user logs in and a web activity opens. The test calls the
 * page's _dsbridge interface by reflection, as page script would, and walks the picker UI. It then
 * polls the WebView's last evaluated JavaScript until the answer arrives, checking that it reports
 * success with an uploaded-file URL and that the server stored exactly one more file.
 */
package com.evleto.component.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.webview.WebViewManager;
import com.evleto.component.core.webview.web.DWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.DeviceMedia;
import server.BackendServer;

/** An H5 page's chooseImage: the user picks a photo of the device, the app uploads it and answers with its URL. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImageTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void thePhotoPickedForThePageIsUploadedAndItsUrlAnswered() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        // A 640 by 480 photo in the device's media is what the picker will list.
        media.addPhoto("drawing.jpg", 640, 480);
        // Granted before the page opens, so the picker reaches the gallery without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.agreed();
        AppStart.logIn(server, 1001);
        WebViewManager.startWebActivity(RuntimeEnvironment.getApplication(), "https://topic.brightkid.example/event.html", "活动");
        host.run(500);
        DWebView web = (DWebView) host.find("webview");
        // File count before the upload, for the one-more check at the end.
        int files = server.store().files.size();

        // the page's script: _dsbridge.call("chooseImage", JSON.stringify({data, _dscbstub}))
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // Argument in the bridge's shape: data holds sourceType ALL, and _dscbstub names "cb" as
        // the callback the answer is sent to.
        String arg = new JSONObject().put("data", new JSONObject().put("sourceType", "ALL")).put("_dscbstub", "cb").toString();
        // Invoked through reflection, since the interface object's class is not named here.
        bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, "chooseImage", arg);
        host.run(500);
        host.click("从相册选择");
        host.run(2000);
        host.find("btnCheck").performClick();
        host.run(300);
        host.find("picture_tv_ok").performClick();
        String answer = null;
        // Polls for up to ten seconds of wall time; answer stays null until the bridge has
        // evaluated its reply script.
        for (long end = System.currentTimeMillis() + 10000; answer == null && System.currentTimeMillis() < end; ) {
            host.run(100); // compressed, then uploaded
            answer = shadowOf(web).getLastEvaluatedJavascript();
        }
        // The reply embeds JSON as an escaped string, so the quotes being matched carry
        // backslashes.
        assertTrue(answer, answer.contains("\\\"status\\\":\\\"success\\\""));
        // JSON may write slashes as \/, so they are unescaped before matching the URL prefix.
        assertTrue(answer, answer.replace("\\/", "/").contains("https://upload.service.example/files/"));
        assertEquals(files + 1, server.store().files.size());
    }
}
