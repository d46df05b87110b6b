// Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu.gsyvideoplayer.listener.VideoAllCallBack): the
// player's event callbacks that the app overrides or calls. Plain stand-in (an interface; see GSYBaseVideoPlayer
// for which events the stand-in player reports). objects[0] is the title, objects[1] the player.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Lacks the library's click events, such as onClickStop.
 */
public interface VideoAllCallBack {

    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);

    void onTouchScreenSeekLight(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);
}
