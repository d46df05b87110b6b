package com.evleto.component.core.video.videoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * 播放器事件回调适配器：所有回调默认不处理，按需覆写
 */
public class VideoAllCallBackAdapter extends GSYSampleCallBack {
}
