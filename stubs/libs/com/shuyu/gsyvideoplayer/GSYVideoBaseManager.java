// Stand-in for GSYVideoPlayer's GSYVideoBaseManager (com.shuyu.gsyvideoplayer.GSYVideoBaseManager): the media
// manager shared by the player views. Plain stand-in: it knows which player view is the current one (the last
// that started playing), but there is no kernel behind it, so the position is always 0 and seeking moves nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerInitSuccessListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {

    private GSYBaseVideoPlayer mListener;
    private boolean mNeedMute;
    private IPlayerInitSuccessListener mPlayerInitSuccessListener;

    /** The player view that plays now, or null. */
    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }

    /** Kept only: no kernel is ever created here, so the listener is never called. */
    public void setPlayerInitSuccessListener(IPlayerInitSuccessListener listener) {
        mPlayerInitSuccessListener = listener;
    }

    /** Pauses the current player view. */
    public void pause() {
        if (mListener != null) {
            mListener.onVideoPause();
        }
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long time) {
    }
}
