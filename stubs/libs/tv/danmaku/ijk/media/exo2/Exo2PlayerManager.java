// Stand-in for GSYVideoPlayer's exo2 module kernel (tv.danmaku.ijk.media.exo2.Exo2PlayerManager), the ExoPlayer
// kernel. Plain stand-in: only a kernel choice for PlayerFactory; it decodes nothing.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
