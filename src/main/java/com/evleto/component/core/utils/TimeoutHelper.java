/*
 * Runs a callback once after a delay and lets it be cancelled: start posts a delayed task on a new
 * WeakHandler kept in a field, and stop clears that handler's queue and drops the reference.
 */
package com.evleto.component.core.utils;

import com.evleto.general.core.log.BobbyLogUtils;
import com.evleto.general.core.utils.WeakHandler;

public class TimeoutHelper {

    private WeakHandler timeoutHandler;

    public void start(int timeoutMillis, TimeoutCallback timeoutCallback) {
        try {
            timeoutHandler = new WeakHandler();
            // A null callback still schedules the task, which then does nothing.
            timeoutHandler.postDelayed(() -> {
                if (timeoutCallback != null) {
                    timeoutCallback.onTimeout();
                }
            }, timeoutMillis);

        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
    }


    public void stop() {
        try {
            if (null != timeoutHandler) {
                // Passing null removes every pending callback and message, not just the timeout
                // task; clearing the field makes a second stop do nothing.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }

        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
