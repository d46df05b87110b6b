// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup.impl.ConfirmPopupView), made by XPopup.Builder.asConfirm:
// title, content and cancel / confirm buttons, built in code. Working replacement.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final TextView cancelView;
    private final TextView confirmView;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
            OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        cancelView = button("取消");
        confirmView = button("确定");
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        cancelView.setText(text);
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    /**
     * Builds the dialog in code and adds a new box to the popup content on each call; XPopup's
     * ConfirmPopupView instead inflates a layout resource, which a caller of asConfirm can replace
     * with its own layout that uses the same view ids.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        contentView.setPadding(0, padding, 0, padding);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);
        ((ViewGroup) getPopupContentView()).addView(box);
        cancelView.setOnClickListener(v -> {
            if (popupInfo.autoDismiss) {
                dismiss();
            }
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (popupInfo.autoDismiss) {
                dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    private TextView button(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }
}
