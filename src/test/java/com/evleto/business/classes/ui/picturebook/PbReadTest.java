/*
 * Drives the picture-book reading screen against the test backend. openBooks sets
 * resourceAccessible on account 1001 in the server store, starts the app logged in, and clicks
 * through the Mine tab to the books. books() takes the list of the selected tag out of the
 * ViewPager2. The main test checks the tag tabs, the introduction row and the star rows, then
 * switches tag and opens a book. It reads the record the server stored, then comes back to the
 * lately-read row. setUp resets the server for each test, so store edits must come before
 * openBooks.
 */
package com.evleto.business.classes.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evleto.bobbyen.AppStart;
import com.evleto.business.classes.ui.picturebook.detail.PbPageNormalActivity;
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/**
 * The picture books to read (/class/PbReadFragment), opened from the Mine tab's expand resources: a tab per tag,
 * the books of the tag, and the books read lately.
 */
@RunWith(RobolectricTestRunner.class)
public class PbReadTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Reset right after start, so each test edits the same starting store before the app reads
        // it.
        server.reset();
    }

    /** Logged in with expand resources, the picture books opened from the Mine tab. */
    public static void openBooks(AppHost host, BackendServer server) {
        // Set before startLoggedIn, so the account already has the flag when the Mine tab is
        // opened.
        server.store().find("mine_accounts", "accountId", 1001).addProperty("resourceAccessible", true);
        AppStart.startLoggedIn(host, server);
        // The three ids are clicked in this order. Each click is followed by two seconds of host
        // time, so the next view exists before host.find looks for it.
        for (String id : new String[] {"tab_mine", "nav_mine_expand_resource", "mine_expand_resource_img_books"}) {
            host.find(id).performClick();
            host.run(2000);
        }
    }

    /** The books of the tag shown (after the tag's introduction, when it has one). */
    public static RecyclerView books(AppHost host) {
        ViewPager2 pager = (ViewPager2) host.find("viewpager2_read_pb");
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder at the
        // current item is the page of the selected tag.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        // The id is looked up by name at run time in the page's package, not through an R
        // constant.
        int id = page.getResources().getIdentifier("smart_refresh_pb_list_state", "id", page.getContext().getPackageName());
        return ((RefreshAndLoadMoreLayout2) page.findViewById(id)).getRv();
    }

    @Test
    public void theBooksListByTagAndAnOpenedOneIsStudied() {
        openBooks(host, server);
        String screen = host.screen();
        assertTrue(host.describe(), screen.contains("Phonics") && screen.contains("Stories"));
        assertTrue(screen, screen.contains("Letters and the sounds they make."));
        // the tag's introduction, then its two books; the one dubbed shows its stars
        RecyclerView books = books(host);
        // 3 is the introduction row at position 0 plus the two books at positions 1 and 2.
        assertEquals(3, books.getAdapter().getItemCount());
        int stars = books.getResources().getIdentifier("ll_star_pb_list_item", "id", books.getContext().getPackageName());
        assertEquals(View.GONE, books.findViewHolderForAdapterPosition(1).itemView.findViewById(stars).getVisibility());
        assertEquals(View.VISIBLE, books.findViewHolderForAdapterPosition(2).itemView.findViewById(stars).getVisibility());
        host.click("Stories");
        host.run(1500);
        books = books(host);
        // Stories has one book and no introduction, so its only row is at position 0.
        assertEquals(1, books.getAdapter().getItemCount());
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.run(2000);
        assertTrue(host.describe(), host.started(PbPageNormalActivity.class));
        // The server keeps the opening as a record in the expandState object. The first one must
        // be this book, with type CARTOON and slide 6153.
        JsonObject record = server.store().object("expandState").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("CARTOON", record.get("type").getAsString());
        assertEquals(6153, record.get("slideId").getAsInt());
        // back on the list, the book shows among the ones read lately
        host.foreground().onBackPressed();
        host.run(2000);
        assertEquals(host.describe(), View.VISIBLE, host.find("rv_keep_play").getVisibility());
        assertEquals(1, ((RecyclerView) host.find("rv_keep_play")).getAdapter().getItemCount());
        host.find("ll_keep_play").performClick();
        host.run(2000);
        assertEquals(host.describe(), PbPageNormalActivity.class, host.foreground().getClass());
    }

    @Test
    public void withoutTagsThereAreNoBooks() {
        // Index 1 is removed before index 0 so both tags go. If 0 were removed first, the other
        // tag would shift down to 0 and removing 1 would miss it.
        server.store().object("pictureBooks").getAsJsonArray("tags").remove(1);
        server.store().object("pictureBooks").getAsJsonArray("tags").remove(0);
        openBooks(host, server);
        assertTrue(host.describe(), host.screen().contains("暂无绘本哦~"));
    }
}
