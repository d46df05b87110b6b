// Stand-in for GSYVideoPlayer's IjkPlayerManager (com.shuyu.gsyvideoplayer.player.IjkPlayerManager), the ijkplayer
// kernel (native code). Plain stand-in: only a kernel choice for PlayerFactory; it decodes nothing.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
