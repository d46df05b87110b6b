// Stand-in for GSYVideoPlayer's listener told when a player kernel has been created
// (GSYVideoBaseManager.setPlayerInitSuccessListener). Plain stand-in: no kernel is ever created, so it is never
// called. The arguments (the kernel's player and the media model in the library) are left as Object: the app's
// only listener ignores them.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerInitSuccessListener {

    void onPlayerInitSuccess(Object player, Object model);
}
