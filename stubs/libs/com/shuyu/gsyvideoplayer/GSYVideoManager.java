// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer.GSYVideoManager): the single media
// manager and its static helpers that pause, resume and release the current player view, and leave a player's
// window fullscreen. Plain stand-in for the media (see GSYVideoBaseManager); the view helpers do their work.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager extends GSYVideoBaseManager {

    private static GSYVideoManager sInstance;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Lets the kernel open raw resources; nothing to do here, as no kernel opens anything. */
    public void enableRawPlay(Context context) {
    }

    public static void onPause() {
        GSYBaseVideoPlayer listener = instance().listener();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public static void onResume() {
        GSYBaseVideoPlayer listener = instance().listener();
        if (listener != null) {
            listener.onVideoResume(true);
        }
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer listener = instance().listener();
        if (listener != null) {
            listener.release();
        }
    }

    /**
     * Closes the window-fullscreen player shown in the activity of {@code context}, if there is one.
     * @return true when one was closed
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).clearFullscreenLayout()) {
                return true;
            }
        }
        return false;
    }
}
