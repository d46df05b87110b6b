/*
 * Toggles AppDebugManager's debug mode and checks that EnvUtils.getEnv switches between the test
 * and production environments. Production is expected before the first toggle, so the test needs
 * debug mode to start off.
 */
package com.evleto.general.network;

import static org.junit.Assert.assertEquals;

import com.evleto.component.core.utils.AppDebugManager;
import com.evleto.general.network.utils.EnvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API environment follows the app's debug mode, read through the "/net/ParamsService" route.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvUtilsTest {

    @Test
    public void debugModeChoosesTheTestEnvironment() {
        assertEquals(EnvUtils.ENV_PRODUCTION, EnvUtils.getEnv());
        AppDebugManager.Companion.getInstance().setDebugMode(true);
        assertEquals(EnvUtils.ENV_TEST, EnvUtils.getEnv());
        AppDebugManager.Companion.getInstance().setDebugMode(false);
        assertEquals(EnvUtils.ENV_PRODUCTION, EnvUtils.getEnv());
    }
}
