// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): the
// player view with the standard controls. Plain stand-in for the renderer (see GSYBaseVideoPlayer); the controls'
// visibility follows the state for real. The stand-in has no resources of its own: its default layout is the app's
// "video_layout_standard" if there is one, the progress dialog's text views are the app's ids "tv_current" and
// "tv_duration", and it sets no drawables. There is no touch gesture handling, so the volume, brightness and seek
// dialogs are never shown by the stand-in itself.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    protected Dialog mProgressDialog;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected int mDialogProgressNormalColor = -11;
    protected int mDialogProgressHighLightColor = -11;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mSeekTimePosition;
    private boolean mShowDragProgressTextOnSeekBar;
    private int mEnlargeImageRes;
    private int mShrinkImageRes;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("video_layout_standard", "layout", getContext().getPackageName());
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                showControls(INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startProgressTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                showControls(VISIBLE, INVISIBLE, INVISIBLE);
                updateStartImage();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                showControls(VISIBLE, INVISIBLE, VISIBLE);
                updateStartImage();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                changeUiToError();
                break;
            default:
                break;
        }
    }

    /** Top and bottom bars visible; the start button, loading view and cover as given; no bottom progress bar. */
    private void showControls(int startButton, int loading, int thumb) {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, startButton);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    private void showLockForFullscreen() {
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        showLockForFullscreen();
        updateStartImage();
    }

    protected void changeUiToPlayingShow() {
        showControls(VISIBLE, INVISIBLE, INVISIBLE);
        showLockForFullscreen();
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingShow() {
        showControls(INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        showLockForFullscreen();
        updateStartImage();
    }

    /** The library sets its own play/pause drawables here; the stand-in has none. */
    protected void updateStartImage() {
    }

    /** Not shown by the stand-in (no gesture handling); for subclasses to override. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                      int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /** Not shown by the stand-in (no gesture handling); for subclasses to override. */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    /** Not shown by the stand-in (no gesture handling); for subclasses to override. */
    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }

    /** The end of a touch on the surface; the stand-in handles no gestures, so it only closes the dialogs. */
    protected void touchSurfaceUp() {
        mTouchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
    }

    protected int getProgressDialogLayoutId() {
        return getResources().getIdentifier("video_progress_dialog", "layout", getContext().getPackageName());
    }

    protected int getProgressDialogCurrentDurationTextId() {
        return getResources().getIdentifier("tv_current", "id", getContext().getPackageName());
    }

    protected int getProgressDialogAllDurationTextId() {
        return getResources().getIdentifier("tv_duration", "id", getContext().getPackageName());
    }

    /** The activity the player is in (dialogs need it), else the view's context. */
    protected Context getActivityContext() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    /** The download speed: nothing is downloaded here. */
    public String getNetSpeedText() {
        return "0 KB/s";
    }

    public boolean isShowDragProgressTextOnSeekBar() {
        return mShowDragProgressTextOnSeekBar;
    }

    /** Kept only: the seek bar is not dragged through the stand-in. */
    public void setShowDragProgressTextOnSeekBar(boolean showDragProgressTextOnSeekBar) {
        mShowDragProgressTextOnSeekBar = showDragProgressTextOnSeekBar;
    }

    /** The fullscreen button's image while not fullscreen. */
    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        updateFullscreenImage();
    }

    /** The fullscreen button's image while fullscreen. */
    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        updateFullscreenImage();
    }

    private void updateFullscreenImage() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton != null && res != 0) {
            mFullscreenButton.setImageResource(res);
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof StandardGSYVideoPlayer && to instanceof StandardGSYVideoPlayer) {
            StandardGSYVideoPlayer sf = (StandardGSYVideoPlayer) from;
            StandardGSYVideoPlayer st = (StandardGSYVideoPlayer) to;
            st.mEnlargeImageRes = sf.mEnlargeImageRes;
            st.mShrinkImageRes = sf.mShrinkImageRes;
            st.mDialogProgressNormalColor = sf.mDialogProgressNormalColor;
            st.mDialogProgressHighLightColor = sf.mDialogProgressHighLightColor;
            st.mShowDragProgressTextOnSeekBar = sf.mShowDragProgressTextOnSeekBar;
            st.updateFullscreenImage();
        }
    }
}
