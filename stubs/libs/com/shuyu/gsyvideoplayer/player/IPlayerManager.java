// Stand-in for GSYVideoPlayer's IPlayerManager (com.shuyu.gsyvideoplayer.player.IPlayerManager): the type of the
// player kernels that PlayerFactory.setPlayManager accepts. Plain stand-in: no kernel decodes anything here.
package com.shuyu.gsyvideoplayer.player;

/**
 * Declares none of the library interface's playback methods.
 */
public interface IPlayerManager {
}
