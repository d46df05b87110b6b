// Stand-in for GSYVideoPlayer's player view base (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer, with what
// the app uses of the library's GSYVideoPlayer / GSYVideoControlView / GSYVideoView chain folded in).
// Plain stand-in for the renderer: nothing is decoded or drawn on a surface. setUp keeps the url; startPlayLogic
// tells the VideoAllCallBack onStartPrepared, goes to PREPAREING, then onPrepared and PLAYING (an empty url gives
// onPlayError instead); onVideoPause/onVideoResume switch between PLAYING and PAUSE; release goes back to NORMAL.
// For local media (a raw resource or a file) the duration is read from the MP4 header (MediaClock), the position
// runs with the clock while playing, and the end (onAutoComplete) comes when the duration is played; for other
// media the duration is 0 and no end comes by itself. Error, info and seek-done events come only when onError(),
// onInfo() or onSeekComplete() are called, as a kernel would call them.
// The view part is real: getLayoutId() is inflated and the standard views are looked up by name (ids "start",
// "thumb", "loading", "progress", "bottom_progressbar", "current", "total", "fullscreen", "back", "layout_bottom",
// "layout_top", "lock_screen"; absent ones stay null), and startWindowFullscreen really adds a fullscreen copy of
// the player (built with its (Context, Boolean) constructor) to the activity's content view.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 300;
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mPostProgress;
    protected boolean mTouchingProgressBar;
    private boolean mThumbPlay;
    private boolean mShowPauseCover;
    private boolean mLockLand;
    private boolean mOnlyRotateLand;
    private boolean mHideKey;
    private boolean mFullHideActionBar;
    private boolean mFullHideStatusBar;
    private boolean mIsTouchWiget = true;
    private boolean mKeepLastFrame;
    private String mPlayTag = "";

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;

    /** Plays the local media's duration; its end is the media's end. */
    private final MediaClock mClock = new MediaClock(this, this::onAutoCompletion);

    /** The window-fullscreen copy shown for this player, or null. */
    private GSYBaseVideoPlayer mFullPlayer;
    /** For a window-fullscreen copy: the player it was made from. */
    private GSYBaseVideoPlayer mSmallPlayer;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress(0);
            }
            if (mPostProgress) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Shows the state's views; the state constants are above. */
    protected abstract void setStateAndUi(int state);

    /** Inflates getLayoutId() and looks up the standard views by their id names. */
    protected void init(Context context) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(getContext(), layoutId, this);
        }
        mStartButton = findStandardView("start");
        mLoadingProgressBar = findStandardView("loading");
        mThumbImageViewLayout = findStandardView("thumb");
        mTopContainer = findStandardView("layout_top");
        mBottomContainer = findStandardView("layout_bottom");
        mProgressBar = findStandardView("progress");
        mBottomProgressBar = findStandardView("bottom_progressbar");
        mCurrentTimeTextView = findStandardView("current");
        mTotalTimeTextView = findStandardView("total");
        mFullscreenButton = findStandardView("fullscreen");
        mBackButton = findStandardView("back");
        mLockScreen = findStandardView("lock_screen");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(v -> lockTouchLogic());
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (!clearFullscreenLayout()) {
                    startWindowFullscreen(getContext(), true, true);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findStandardView(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /** Keeps the url and title; nothing is downloaded or cached, so cacheWithPlay and cachePath are not used. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYBaseVideoPlayer previous = manager.listener();
        if (previous != null && previous != this) {
            previous.release();
        }
        manager.setListener(this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (TextUtils.isEmpty(mUrl)) {
            onError(0, 0);
        } else {
            mClock.load(getContext(), mUrl);
            onPrepared();
        }
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mClock.run();
        }
    }

    public void onAutoCompletion() {
        mClock.stop();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
        if (what == MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onSeekComplete() {
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mClock.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            mClock.run();
        }
    }

    public void onVideoReset() {
        mClock.reset();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void release() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setListener(null);
        }
        mClock.reset();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Asks the manager to seek; with no kernel nothing moves and onSeekComplete does not follow. */
    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    /** The media's duration in ms, as its header gives it (0 when unknown). */
    public int getDuration() {
        return (int) mClock.duration();
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            return (int) mClock.position();
        }
        return 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The window-fullscreen copy while it is shown, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    public VideoAllCallBack getVideoAllCallBack() {
        return mVideoAllCallBack;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /** The start button: starts, pauses or resumes. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
            mClock.run();
        } else if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockCurScreen) {
            hideAllWidget();
        }
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        mPostProgress = true;
        postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    protected void cancelProgressTimer() {
        mPostProgress = false;
        removeCallbacks(mProgressTask);
    }

    protected void setTextAndProgress(int secProgress) {
        setTextAndProgress(secProgress, false);
    }

    protected void setTextAndProgress(int secProgress, boolean forceChange) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration, forceChange);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime,
                                      boolean forceChange) {
        if (!mTouchingProgressBar && (progress != 0 || forceChange)) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setProgress(progress);
            }
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
        if (mCurrentTimeTextView != null && currentTime > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /**
     * Shows a fullscreen copy of this player over the activity's content (its back button closes it), moves the
     * playback to it and tells onEnterFullscreen. The bar flags are not used. Called on a copy, returns the copy.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mSmallPlayer != null) {
            return this;
        }
        if (mFullPlayer != null) {
            return mFullPlayer;
        }
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        final GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        cloneParams(this, full);
        full.mSmallPlayer = this;
        mFullPlayer = full;
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setListener(full);
        }
        cancelProgressTimer();
        full.setStateAndUi(full.mCurrentState);
        ImageView back = full.getBackButton();
        if (back != null) {
            back.setOnClickListener(v -> full.clearFullscreenLayout());
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /**
     * On a window-fullscreen copy: removes it, hands its state back to the player it was made from and tells
     * onQuitFullscreen. @return false when this is not such a copy
     */
    public boolean clearFullscreenLayout() {
        GSYBaseVideoPlayer small = mSmallPlayer;
        if (small == null) {
            return false;
        }
        mSmallPlayer = null;
        small.mFullPlayer = null;
        cancelProgressTimer();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        cloneParams(this, small);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setListener(small);
        }
        small.setStateAndUi(small.mCurrentState);
        if (small.mVideoAllCallBack != null) {
            small.mVideoAllCallBack.onQuitFullscreen(small.mOriginUrl, small.mTitle, small);
        }
        return true;
    }

    /** Copies the media and settings from one player to another (fullscreen copy and back). */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCurrentState = from.mCurrentState;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mPlayTag = from.mPlayTag;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mLockCurScreen = from.mLockCurScreen;
        to.mThumbPlay = from.mThumbPlay;
        to.mShowPauseCover = from.mShowPauseCover;
        to.mLockLand = from.mLockLand;
        to.mOnlyRotateLand = from.mOnlyRotateLand;
        to.mHideKey = from.mHideKey;
        to.mFullHideActionBar = from.mFullHideActionBar;
        to.mFullHideStatusBar = from.mFullHideStatusBar;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mKeepLastFrame = from.mKeepLastFrame;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    /** Kept only: there is no touch gesture handling here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public boolean isThumbPlay() {
        return mThumbPlay;
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public boolean isShowPauseCover() {
        return mShowPauseCover;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    /** Kept only: the screen is not rotated here. */
    public boolean isLockLand() {
        return mLockLand;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    /** Kept only: the screen is not rotated here. */
    public void setOnlyRotateLand(boolean onlyRotateLand) {
        mOnlyRotateLand = onlyRotateLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Kept only: system bars are not changed here. */
    public boolean isHideKey() {
        return mHideKey;
    }

    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    public boolean isFullHideActionBar() {
        return mFullHideActionBar;
    }

    public void setFullHideActionBar(boolean fullHideActionBar) {
        mFullHideActionBar = fullHideActionBar;
    }

    public boolean isFullHideStatusBar() {
        return mFullHideStatusBar;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }

    /** Kept only: no frame is ever drawn here. */
    public boolean getKeepLastFrame() {
        return mKeepLastFrame;
    }

    public void setKeepLastFrame(boolean keepLastFrame) {
        mKeepLastFrame = keepLastFrame;
    }
}
