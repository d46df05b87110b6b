// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core.BasePopupView).
// Working replacement: show() inflates the popup's layout into a content container and adds the popup
// (full-screen, optional shadow background) to the activity's content FrameLayout; dismiss() removes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout contentView;
    private PopupAnimator animator;
    private boolean created;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getPopupLayoutId() {
        return 0;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest width of the popup content in px, 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height of the popup content in px, 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public View getPopupContentView() {
        return contentView;
    }

    /** Called once, when the popup is shown for the first time and its content is inflated. */
    protected void init() {
        initPopupContent();
        onCreate();
    }

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return shown;
    }

    public BasePopupView show() {
        if (shown) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("XPopup needs an Activity context");
        }
        ViewGroup window = activity.findViewById(android.R.id.content);
        if (!created) {
            createContent();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        window.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shown = true;
        setFocusableInTouchMode(true);
        requestFocus();
        if (!created) {
            created = true;
            init();
        }
        animator = popupInfo.customAnimator != null ? popupInfo.customAnimator : getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        // onShow runs here as soon as the show animation has been started, whereas XPopup calls it
        // only after the show animation's duration has passed.
        onShow();
        return this;
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        if (animator != null) {
            animator.animateDismiss();
        }
        // Unlike XPopup, which removes the popup only once the dismiss animation's duration has
        // passed, this stub removes it at once, so the animation started by animateDismiss is
        // never seen.
        doAfterDismiss();
    }

    protected void doAfterDismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        clearFocus();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            // as XPopup: after the dismiss animation, so what the dismissing click sets is seen by the callback
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> popupInfo.xPopupCallback.onDismiss(this));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (shown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void createContent() {
        contentView = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        contentView.setClickable(true);
        int layoutId = getPopupLayoutId() != 0 ? getPopupLayoutId() : getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, contentView, true);
        }
        boolean bottom = this instanceof BottomPopupView;
        addView(contentView, new LayoutParams(bottom ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, bottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER));
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
