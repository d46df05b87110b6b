package com.evleto.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
import com.evleto.business.home.ui.ExpandTabFragment;
import com.evleto.business.home.ui.ExperienceTabFragment;
import com.evleto.business.home.ui.StarBabyFragment;
import com.evleto.component.core.webview.ui.NativeWebViewActivity;
import com.evleto.component.user.ui.login.LoginFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import host.AppHost;
import server.BackendServer;

/**
 * The experience (free) tab, the second tab of the main screen: its free classes, the Bobby game entry, and the
 * former home page with its star babies.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTabTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        // Agreement is given for every test, but logging in is left to each test. Tests that skip
        // logIn() run as a visitor.
        AppStart.agreed();
    }

    private void logIn() {
        AppStart.logIn(server, 1001);
    }

    /** Starts the app and opens the second tab of the main screen. */
    private ExperienceTabFragment openTab() {
        // The account state must be set before launch, since the app reads it at start.
        host.launch();
        host.run(1500);
        host.find("tab_expand").performClick();
        host.run(1000);
        return find(((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments(),
                ExperienceTabFragment.class);
    }

    /**
     * Depth-first through nested child fragment managers; the first match wins. Returns null when
     * no fragment of the type is shown, so callers then fail on a null.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theTabShowsTheFreeClassesAndACardOpensItsCourseDetail() {
        logIn();
        ExperienceTabFragment tab = openTab();
        assertTrue(tab.isVisible());
        assertTrue(host.screen(), host.screen().contains("Bobby 自然拼读体验课"));
        assertTrue(host.screen(), host.screen().contains("英文儿歌启蒙体验课"));
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // the account holds the second class for ever
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_forever_right).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_forever_right).getVisibility());

        // Clicking a card opens its course detail as a web page at the card's address.
        list.getChildAt(0).performClick();
        host.run(500);
        Activity web = host.foreground();
        assertEquals(NativeWebViewActivity.class, web.getClass());
        assertEquals("https://topic.brightkid.example/free/phonics/detail.html",
                web.getIntent().getExtras().getString("web_url"));
    }

    @Test
    public void aVisitorHoldsNoClassForEver() {
        ExperienceTabFragment tab = openTab();
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // The visitor sees the same two cards, but neither is marked as held for ever.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_forever_right).getVisibility());
    }

    @Test
    public void withoutFreeClassesTheTabShowsNoDataAndRefreshes() {
        // The seeded cards are kept so they can be restored, and an empty list is served instead.
        JsonArray cards = server.store().object("freetab").remove("cards").getAsJsonArray();
        server.store().object("freetab").add("cards", new JsonArray());
        ExperienceTabFragment tab = openTab();
        assertTrue(host.screen(), host.screen().contains("暂无数据"));

        // Restored before tv_confirm on the error view is clicked, so the refresh gets the cards
        // and the error view hides.
        server.store().object("freetab").add("cards", cards);
        tab.requireView().findViewById(R.id.tv_confirm).performClick();
        host.run(1000);
        assertTrue(host.screen(), host.screen().contains("Bobby 自然拼读体验课"));
        assertEquals(View.GONE, tab.requireView().findViewById(R.id.common_error_view).getVisibility());
    }

    @Test
    public void theBobbyGameAsksAVisitorToLogIn() {
        // Storage permissions are granted so the click reaches the login check rather than a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTab().requireView().findViewById(R.id.la_bobby_game).performClick();
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains(LoginFragment.class.getName()));
    }

    @Test
    public void theFormerHomePageLeadsToAllStarBabiesPageByPage() {
        logIn();
        ExperienceTabFragment tab = openTab();
        ExpandTabFragment expand = new ExpandTabFragment();
        // No tab shows this page, so it is started from the experience tab.
        tab.start(expand);
        host.run(1000);
        expand.requireView().findViewById(R.id.ll_more_baby).performClick();
        host.run(2000);
        StarBabyFragment babies = find(((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments(),
                StarBabyFragment.class);
        assertTrue(host.describe(), host.describe().contains("明星宝贝"));
        // newest first, 15 a page: the 18 babies of the seed come in two pages
        assertTrue(host.screen(), host.screen().contains("小宇"));
        RecyclerView list = babies.requireView().findViewById(R.id.rv_refresh_load_more_core);
        // 18 items means the second page of 15 was loaded too.
        assertEquals(server.store().list("starBabies").size(), list.getAdapter().getItemCount());
    }
}
