package com.evleto.business_expand;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.router.NavigationsKt;
import com.evleto.general.core.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.BackendServer;

/**
 * The share popups of the expand players. The WeChat SDK is there, the WeChat app is not: sharing to a friend ends in
 * the app's own failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        BackendServer server = BackendServer.start();
        server.reset();
        AppStart.musicService("https://upload.service.example/media/song.wav", 600000);
        AppStart.startLoggedIn(host, server);
    }

    /** Opens the library of the type, as the app's callers do (navigateFragment), and its first item. */
    private void openFirstOfLibrary(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("resource_type", type);
        BaseFragment top = null;
        // Keeps the last BaseFragment in the manager's list as the one to navigate from.
        for (Fragment fragment : ((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments()) {
            top = fragment instanceof BaseFragment ? (BaseFragment) fragment : top; // not Glide's headless fragment
        }
        NavigationsKt.navigateFragment(top, "/expand/ResourceListFragment", false, bundle, 0);
        host.run(1500);
        ((RecyclerView) host.find("rv_refresh_load_more_core")).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
    }

    /** Taps the page's share button, then the popup's "WeChat friend"; returns the toast it ends in. */
    private String shareToAFriend(String shareButton, String friendButton) {
        host.find(shareButton).performClick();
        host.run(500);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The friend button belongs to the popup's window, so it is looked up there by its id's
        // resource name.
        popup.findViewById(popup.getContext().getResources().getIdentifier(friendButton, "id", popup.getContext().getPackageName()))
                .performClick();
        host.run(1000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theWordPlayersShareEndsInTheFailureMessage() {
        openFirstOfLibrary("WORD_COLLECTION");
        // At most 20 words are stepped through, so a list that never shows the share cannot loop
        // forever.
        for (int i = 0; i < 20 && host.find("iv_share") == null; i++) { // the share shows after the last word
            host.find("iv_next").performClick();
            host.run(500);
        }
        assertEquals("分享失败", shareToAFriend("iv_share", "ll_wechat"));
    }

    @Test
    public void theSongPlayersShareSaysWeChatIsNotInstalled() {
        openFirstOfLibrary("RADIO_STATION");
        assertEquals("您还未安装微信客户端", shareToAFriend("iv_share", "ll_wechat"));
    }

    @Test
    public void theVideoPlayersShareEndsInTheFailureMessage() {
        openFirstOfLibrary("ANIMATION");
        assertEquals("分享失败", shareToAFriend("iv_expand_video_share", "ll_share_video_friend"));
    }
}
