// Stand-in for ENViews' ENDownloadView (moe.codeest.enviews.ENDownloadView, shipped inside GSYVideoPlayer): the
// animated loading/download indicator. Plain stand-in: it keeps its state (start() -> downloading, reset() -> the
// state before start) but draws no animation.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {

    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private int mCurrentState = STATE_PRE;

    public ENDownloadView(Context context) {
        super(context);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void start() {
        mCurrentState = STATE_DOWNLOADING;
    }

    public void reset() {
        mCurrentState = STATE_PRE;
    }
}
