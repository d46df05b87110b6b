// Stand-in for android-startup's StartupListener (com.rousetime.android_startup.StartupListener). Working replacement.
package com.rousetime.android_startup;

import com.rousetime.android_startup.model.CostTimesModel;

import java.util.List;

public interface StartupListener {

    /**
     * Called once every task has finished. totalMainThreadCostTime: ms from start() until the tasks that run on,
     * or are awaited by, the calling thread had finished.
     */
    void onCompleted(long totalMainThreadCostTime, List<CostTimesModel> costTimesModels);
}
