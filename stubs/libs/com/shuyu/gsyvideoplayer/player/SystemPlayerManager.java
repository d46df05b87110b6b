// Stand-in for GSYVideoPlayer's SystemPlayerManager (com.shuyu.gsyvideoplayer.player.SystemPlayerManager), the
// android.media.MediaPlayer kernel. Plain stand-in: only a kernel choice for PlayerFactory; it decodes nothing.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
}
