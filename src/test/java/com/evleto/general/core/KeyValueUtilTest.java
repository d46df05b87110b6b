/*
 * Checks KeyValueUtil's round trip for booleans, strings, ints, longs and Parcelables, and checks
 * that cleared or never-written keys return the caller's default. setUp initialises it with the
 * Robolectric application before each test, ahead of any put or get.
 */
package com.evleto.general.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.evleto.general.core.utils.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueUtilTest {

    @Before
    public void setUp() {
        KeyValueUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesAndReadsBackEachType() {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putString("PREF_TOKEN", "token-1");
        KeyValueUtil.putInt("key_play_mode", 2);
        // 1234567890123 is above the int range, so reading it back checks the long is stored
        // whole.
        KeyValueUtil.putLong("KEY_BACKGROUND_TIME", 1234567890123L);
        Bundle baby = new Bundle();
        baby.putString("name", "Bobby");
        // A Bundle serves as the Parcelable and is read back by passing its class.
        KeyValueUtil.putParcelable("PREF_BABY", baby);

        assertTrue(KeyValueUtil.getBoolean("is_agree_policy_cyvonex", false));
        assertEquals("token-1", KeyValueUtil.getString("PREF_TOKEN", ""));
        assertEquals(2, KeyValueUtil.getInt("key_play_mode", 0));
        assertEquals(1234567890123L, KeyValueUtil.getLong("KEY_BACKGROUND_TIME", 0));
        assertEquals("Bobby", KeyValueUtil.getParcelable("PREF_BABY", Bundle.class).getString("name"));
    }

    @Test
    public void missingAndClearedKeysGiveTheDefault() {
        KeyValueUtil.putString("PREF_TOKEN", "token-1");
        // clear removes just this key, so the read falls back to the null default given.
        KeyValueUtil.clear("PREF_TOKEN");
        assertNull(KeyValueUtil.getString("PREF_TOKEN", null));
        assertFalse(KeyValueUtil.getBoolean("is_show_guide", false));
        assertNull(KeyValueUtil.getParcelable("PREF_USER", Bundle.class));
    }
}
