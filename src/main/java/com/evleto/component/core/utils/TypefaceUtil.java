/*
 * Applies three bundled asset fonts (regular, medium, bold) to TextViews, either one view at a
 * time or by walking an Activity's whole content tree. One shared instance holds the three
 * Typeface objects. Each is loaded from assets on first use and reused afterwards, so later calls
 * skip the asset load. The tree walk picks regular or bold from each TextView's current style,
 * while the medium font is applied only through setMidTypeFace.
 */
package com.evleto.component.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @Description: 设置Typeface工具类 用在需要提前手动设置的情况的地方
 */
public class TypefaceUtil {
    private Typeface normalTypeFace;
    private Typeface midTypeFace;
    private Typeface boldTypeFace;

    public static TypefaceUtil getInstance() {
        return Singleton.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialization guarantee.
     */
    private static class Singleton {
        static TypefaceUtil instance = new TypefaceUtil();
    }

    /**
     * 设置 Activity 内 View 全部字体格式
     *
     * @param activity 当前 Activity
     */
    public void replaceAllFontInActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Starts from the layout root set as the Activity's content; if that container has no
        // child, the null root makes replaceFont return at once.
        final View rootView = getRootView(activity);
        replaceFont(rootView);
    }

    /**
     * 设置 normalTypeFace
     */
    public void setNormalTypeFace(TextView textView) {
        if (textView == null) {
            return;
        }
        // Asset loading can throw when the font file is missing; the exception is printed and the
        // view keeps its old typeface.
        try {
            textView.setTypeface(createNormalTypeface(textView.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 mediumTypeFace
     */
    public void setMidTypeFace(TextView textView) {
        if (textView == null) {
            return;
        }
        try {
            textView.setTypeface(createMidTypeface(textView.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 boldTypeFace
     */
    public void setBoldTypeFace(TextView textView) {
        if (textView == null) {
            return;
        }
        try {
            textView.setTypeface(createBoldTypeface(textView.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取界面跟布局
     *
     * @param context context
     * @return view
     */
    private static View getRootView(Activity context) {
        // android.R.id.content is the frame that holds the layout passed to setContentView, so its
        // first child is that layout's root.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


    /**
     * 设置字体格式
     */
    private void replaceFont(final View v) {
        if (v == null) {
            return;
        }
        // TextView subclasses such as Button and EditText take this branch too; since a TextView
        // is not a ViewGroup, the recursion stops there.
        if (v instanceof TextView) {
            TextView textView = ((TextView) v);
            // A TextView with no typeface counts as style 0, which equals Typeface.NORMAL, so it
            // gets the regular font.
            int style = 0;
            if (textView.getTypeface() != null) {
                style = textView.getTypeface().getStyle();
            }
            // Italic and bold-italic views match neither branch and keep their font; the style is
            // passed along so the matched views keep the style they already had.
            if (style == Typeface.NORMAL) {
                textView.setTypeface(createNormalTypeface(v.getContext()), style);
            } else if (style == Typeface.BOLD) {
                textView.setTypeface(createBoldTypeface(v.getContext()), style);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                replaceFont(child);
            }
        }
    }

    private Typeface createNormalTypeface(Context context) {
        // The Context is used only on the first call; the cached Typeface is returned for any
        // later Context.
        if (normalTypeFace == null) {
            normalTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/bobby_regular.ttf");
        }
        return normalTypeFace;
    }

    private Typeface createMidTypeface(Context context) {
        if (midTypeFace == null) {
            midTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/bobby_medium.ttf");
        }
        return midTypeFace;
    }

    private Typeface createBoldTypeface(Context context) {
        if (boldTypeFace == null) {
            boldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/bobby_bold.ttf");
        }
        return boldTypeFace;
    }

}
