/*
 * Advances an ImageProgressView on its own while a timeout runs. The progress moves up every 100
 * ms and a listener fires once it passes the bar's maximum. startTimeOutProgress arms the loop,
 * and onPause and onResume suspend and restart it. stop and destroy tear it down. The counter
 * mProgress and the bar's own value are kept in step, so a value the bar got elsewhere is never
 * moved backward. Handler, counter and flags are shared state with no locking, so calls belong on
 * the thread that created the handler.
 */
package com.evleto.component.game.utils;

import android.os.Handler;

import com.evleto.component.core.widget.ImageProgressView;

/**
 * description: 控制进度条自动增长
 */
public class ProgressHelper {

    private Handler handler;

    private OnProgressListener listener;

    private float mProgress; // 当前进度
    private static final long REFRESH_INTERVAL = 100;//进度条刷新时间间隔
    private ImageProgressView progressBar;
    private float progressInterval = 0.01f;//进度条递增的间隔值(最大不能超过1)
    private float maxProgress = 1f;//进度条最大值

    private boolean isPause = false;

    private boolean autoProgress = false;//是否是自动增长的进度条（不是手动设置的进度条）

    public interface OnProgressListener {
        void onTimeOut();
    }

    public void init(ImageProgressView progressBar) {
        this.progressBar = progressBar;
    }

    public void reset() {
        reset(0);
    }

    /**
     * With maximum 1 and a 5000 ms timeout, the step is 1*100/5000 = 0.02, so about 50 ticks of
     * 100 ms fill the bar. A timeout of zero or less keeps the previous step. A new handler and
     * first tick appear only when none exists. The tick does nothing while autoProgress is false,
     * which this method just set.
     */
    public void reset(int progressTimeOut) {
        mProgress = 0;

        listener = null;
        autoProgress = false;
        //进度条
        if (null == progressBar) return;
        progressBar.setProgress(0);
        maxProgress = progressBar.getMax();

        if (progressTimeOut > 0) {
            progressInterval = maxProgress * 100 / progressTimeOut;
        }

        if (null == handler) {
            handler = new Handler();
            handler.postDelayed(runnable, REFRESH_INTERVAL);
            isPause = false;
        }
    }

    /**
     * stop runs first so the handler is null and reset creates and schedules a fresh one. The flag
     * and listener are set after reset because reset clears both.
     */
    public void startTimeOutProgress(int progressTimeOut, OnProgressListener listener) {
        stop();
        reset(progressTimeOut);
        autoProgress = true;
        this.listener = listener;
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning here posts nothing, which ends the loop until something posts it again.
            if (isPause || (null == progressBar) || !autoProgress) return;

            // Once past the maximum the bar is pinned and onTimeOut runs again on every tick until
            // stop or onPause.
            if (mProgress > maxProgress) {
                progressBar.setProgress(maxProgress);

                if (null != listener) {
                    listener.onTimeOut();
                }
            } else {
                // If the bar got ahead through setProgress, the counter jumps up to it before
                // stepping.
                if(mProgress < progressBar.getProgress()){
                    mProgress = progressBar.getProgress();
                }
                mProgress += progressInterval;
                setProgress(mProgress);
            }
            if (null != handler) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Values are clamped to 0 and maxProgress. A value in between that is lower than the counter
     * is ignored.
     */
    public void setProgress(float progress) {

        if (null == progressBar) return;

        if (progress >= maxProgress) {
            progressBar.setProgress(maxProgress);
        } else if (progress <= 0) {
            progressBar.setProgress(0);
        } else if(progress >= mProgress){
            progressBar.setProgress(progress);
        }
    }

    public void onPause() {
        if (!isPause && null != handler) {
            isPause = true;
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onResume() {
        if (isPause && null != handler) {
            isPause = false;
            handler.post(runnable);
        }
    }


    /**
     * The handler is nulled here, so a later onResume does nothing. Only reset or
     * startTimeOutProgress restart the loop.
     */
    public void stop() {
        if (null != handler) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
        isPause = true;
        handler = null;
    }

    public void destroy() {
        stop();

        listener = null;
        progressBar = null;
    }


}
