package com.evleto.business.classes.ui.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evleto.bobbyen.AppStart;
import com.evleto.business.classes.ui.picturebook.detail.PbPageNormalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/**
 * The class's picture books (PbCollectionFragment), the first tab of the resource entry of a phonics or speaking
 * class on the Learn tab. A book of a course the user may not study shows its lock and the level dialog and never
 * opens; an open one opens the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class PbCollectionTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    private void open(String idName) {
        View entry = host.find(idName);
        assertTrue(idName + " not shown: " + host.describe(), entry != null);
        entry.performClick();
        host.run(3000);
    }

    /**
     * Resolved by name from the foreground activity's package, since the test uses no R class; 0
     * if no such id exists.
     */
    private int lockId() {
        return host.foreground().getResources().getIdentifier("iv_lock", "id", host.foreground().getPackageName());
    }

    @Test
    public void thePhonicsClassBooksShowTheirLocksAndOnlyOpenOnesOpen() {
        // class 12 is on a partial trial: its trial course's book is open, the other's locked
        server.store().object("userClasses").getAsJsonObject("1001").addProperty("lastClassId", 12);
        // The music service is set up before the app starts.
        AppStart.musicService("https://upload.service.example/media/song.wav", 600000);
        AppStart.startLoggedIn(host, server);
        // The trial class shows the not-access dialog on start; it has to be closed before the
        // resource tab can be clicked.
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open("tv_class_resource_tab");
        assertTrue(host.describe(), host.screen().contains("1-2"));
        // the books show their covers in the class's order: the trial course's book, then the locked one
        RecyclerView list = (RecyclerView) host.find("course_recyclerView");
        assertEquals(2, list.getAdapter().getItemCount());
        // Both items must be laid out, or findViewHolderForAdapterPosition returns null.
        View open = list.findViewHolderForAdapterPosition(0).itemView;
        View locked = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, open.findViewById(lockId()).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(lockId()).getVisibility());
        locked.performClick();
        host.run(1500);
        assertTrue(host.screen(), host.screen().contains("该课程需要购买后学习"));
        assertFalse(host.describe(), host.started(PbPageNormalActivity.class));
        // The dialog from the locked click must be closed before the open book can be clicked.
        host.find("iv_not_access_close").performClick();
        host.run(500);
        open.performClick();
        host.run(1500);
        assertTrue(host.describe(), host.started(PbPageNormalActivity.class));
    }
}
