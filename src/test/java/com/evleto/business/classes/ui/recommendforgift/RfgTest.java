/*
 * Tests the recommend-for-gift screens, reached the way an H5 page reaches them. openPosters
 * starts the app logged in and calls NavToPage.navigateToNative on the foreground activity with
 * page RECOMMEND_FOR_GIFT and type RECOMMEND. One test counts the pager's pages. The other goes on
 * to the poster generator, picks a photo from a fake album installed by DeviceMedia, and shares,
 * which uploads a file to the test server before the share fails. It then saves the poster and
 * checks the album row this writes. The album and permissions have to be set up before
 * openPosters.
 */
package com.evleto.business.classes.ui.recommendforgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.webview.function.NavToPage;
import com.evleto.component.core.webview.web.CompletionHandler;
import com.evleto.general.core.base.BaseFragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.DeviceMedia;
import server.BackendServer;

/** Recommend for a gift (/class/RfgFragment), opened by an H5 page's NavToPage RECOMMEND_FOR_GIFT. */
@RunWith(RobolectricTestRunner.class)
public class RfgTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    private void openPosters() throws Exception {
        AppStart.startLoggedIn(host, server);
        // The data mirrors what the H5 bridge passes: a page key and a params object.
        JSONObject data = new JSONObject().put("page", "RECOMMEND_FOR_GIFT")
                .put("params", new JSONObject().put("type", "RECOMMEND"));
        // navigateToNative needs the foreground activity as a BaseFragmentActivity, so this must
        // run after startLoggedIn. The handler's callbacks do nothing because the tests check the
        // screen, not the reply.
        new NavToPage((BaseFragmentActivity) host.foreground()).navigateToNative(data, new CompletionHandler<String>() {
            @Override
            public void complete(String value) {
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        });
        // Gives the fragment and its posters three seconds to load before the tests look them up.
        host.run(3000);
    }

    @Test
    public void anH5PageOpensTheRecommendPostersWithTheTemplateFirst() throws Exception {
        openPosters();
        String described = host.describe();
        assertTrue(described, described.contains("RfgFragment"));
        ViewPager2 pager = (ViewPager2) host.find("viewpager");
        assertTrue(described, pager != null);
        // the template, then the two posters of the long image type
        assertEquals(3, pager.getAdapter().getItemCount());
        assertTrue(described, host.find("tv_last") != null);
    }

    @Test
    public void aPosterWithTheBabysPhotoIsUploadedForSharingAndSavedToTheAlbum() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        media.addPhoto("baby.jpg", 640, 480);
        // Granted before the poster screen opens, so the photo pick and the save can use the
        // camera and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPosters();
        host.find("tv_last").performClick();
        host.run(3000);
        assertTrue(host.describe(), host.describe().contains("RfgGeneratePosterFragment"));
        // The generator shows two covers to choose from.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) host.find("rv_poster_cover")).getAdapter().getItemCount());

        host.find("tv_upload_baby_photo").performClick();
        host.run(500);
        // Picks the album option of the sheet that the upload button opened.
        host.click("从相册选择");
        host.run(2000);
        // The fake album holds only baby.jpg, added above, so this tick selects it and the next
        // click confirms the choice.
        host.find("btnCheck").performClick();
        host.run(300);
        host.find("picture_tv_ok").performClick();
        host.run(3000);
        assertEquals(View.VISIBLE, host.find("iv_baby_pic").getVisibility());

        // The file count is taken before sharing, so the check afterwards sees exactly one new
        // upload.
        int files = server.store().files.size();
        host.find("tv_share_baby_photo").performClick();
        host.run(1000);
        host.find("ll_wechat_friend").performClick();
        // Polls in 100 ms steps for up to ten seconds of wall-clock time. It ends when the
        // share-failed toast shows or the time runs out, and the asserts below tell which
        // happened.
        for (long end = System.currentTimeMillis() + 10000; !"分享失败".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no WeChat app to share with
        assertEquals(files + 1, server.store().files.size());

        host.find("ll_save_img").performClick();
        host.run(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The last row is the newest one written to the fake album, which is the saved poster.
        ContentValues saved = media.rows().get(media.rows().size() - 1);
        assertTrue(saved.toString(), saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("波比星球英语"));
    }
}
