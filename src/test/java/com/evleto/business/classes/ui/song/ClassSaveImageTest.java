/*
 * Saves a sing-along page's lyric picture to the photo album. The test installs a fake album,
 * grants storage permissions, starts the app, and opens the Twinkle Twinkle course and its learn
 * page. It taps the picture to open it large, taps save, and waits until the album has a row. It
 * then checks the success toast, the display name prefix, and that the file at the row's DATA path
 * is not empty.
 */
package com.evleto.business.classes.ui.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.evleto.bobbyen.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.DeviceMedia;
import server.BackendServer;

/** The lyric picture of a sing-along page, opened large (ClassSaveImageFragment) and saved to the photo album. */
@RunWith(RobolectricTestRunner.class)
public class ClassSaveImageTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void theLyricPictureOfAPageOpensLargeAndIsSavedToTheAlbum() {
        DeviceMedia media = DeviceMedia.install();
        // Storage is granted before the app starts, so the save can write to the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.startLoggedIn(host, server);
        host.click("Twinkle Twinkle 儿歌");
        host.run(3000);
        host.click("学一学");
        host.run(3000);
        host.find("iv_content").performClick();
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("ClassSaveImageFragment"));

        host.find("btn_save_image").performClick();
        // Polls in 100 ms steps for up to ten seconds of wall-clock time until the fake album has
        // a row. If none came, the toast assert below fails first.
        for (long end = System.currentTimeMillis() + 10000; media.rows().isEmpty() && System.currentTimeMillis() < end; ) {
            host.run(100); // the picture comes over the network
        }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        ContentValues saved = media.rows().get(0);
        assertTrue(saved.toString(), saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("波比星球"));
        // A non-empty file shows the picture's bytes were written, not just a row inserted.
        assertTrue(new java.io.File(saved.getAsString(MediaStore.MediaColumns.DATA)).length() > 0);
    }
}
