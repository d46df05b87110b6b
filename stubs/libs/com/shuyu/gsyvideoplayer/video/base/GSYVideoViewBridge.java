// Stand-in for GSYVideoPlayer's GSYVideoViewBridge (com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge): what a
// player view sees of the media manager (getGSYVideoManager()). Plain stand-in (see GSYVideoBaseManager).
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {

    long getCurrentPosition();

    void seekTo(long time);
}
