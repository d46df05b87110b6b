package com.evleto.component.game.data.game;

import com.evleto.component.core.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * description:事件响应
 */

public class GameActionBean {
    public String type; //showTV hideTV  showTV:showVideo   hideTV:hideVideo
    public String url;
    public String videoUrl;
    public String embeddedUrl;
    public ArrayList<VideoInfo> videoList;//新动作参数列表


    public boolean isFullscreen;//是否全屏，左上角按钮上的布尔  true全屏
    public boolean isMute;//是否静音，控制进入按钮右侧返回键 true静音
    public boolean isVisible;//是否可见，用来隐藏和显示控件 false不可见
    public boolean isLoop;//是否循环播放
    /**
     * These default to true, so controls stay visible unless an action sets them false. The other
     * booleans default to false.
     */
    public boolean isShowControls = true;//显示控件层(播放暂停按钮、曲线按钮等)  true显示
    public boolean isShowTV = true; //显示倍速播放按钮  true显示
    public boolean isShowFullScreen = true;//显示全屏和小电视按钮  true显示
    public boolean isSeekBarDraggable = true; //进度条是否可拖拽（是否可快进快退）,默认是全程可快进快退的，改false就不可快进快退
    public boolean isBackgroundAudio; //控制背景音乐的播放  true播放、false不播放
    public boolean isDownLoad; //是否要存储视频，true要存储视频，存储键名用storageKeyName， false不要存储视频
    public String storageKeyName; //决定存储视频用的键值名
    public String logMsg; //用来打印信息的
    /**
     * Defaults to -1, so an action that leaves out the count loops forever.
     */
    public int loopCount = -1; //循环次数：loopCount为0时自动播放一次，loopCount为n（n>0）时循环播放n次,-1时无限循环播放

    public List<MixAudio> mixAudio;
    /**
     * Untyped; the consumer must cast it to whatever the action type needs.
     */
    public Object params; // 动作参数对象

    public String page; // 页数
    public String methodName;
    public String storageInfo;
    public String subtitleUrl;
    public int width; //视频容器整体的宽和高
    public int height;

    public float x; //视频容器左上点的位置
    public float y;

    /**
     * Boxed Long so that null (no position given) stays distinct from 0.
     */
    public Long startPosition; //开始播放位置，到位置跳转&重头播放
    public Long endPosition; //到结束位置，就算视频还没播放完，也切换播放下一个视频
    public float volume = 1f; //定义播放音量，范围在[0,1]之间可供设置

    public static class MixAudio {
        public String timestamp;
        public String audio;
    }
}
