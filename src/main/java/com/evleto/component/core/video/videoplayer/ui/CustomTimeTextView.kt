/*
 * Text view that tells one registered listener whenever its displayed string actually changes,
 * passing the full new text. onTextChanged compares against the last reported string, so repeated
 * setText calls with the same value stay silent.
 */
package com.evleto.component.core.video.videoplayer.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 播放时间文本：内容变化时回调，用于同步全屏控制栏的时间显示
 */
class CustomTimeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mContentChangeListener: OnContentChangeListener? = null
    /**
     * Last string passed to the listener; it is null until the first change, so even an initial
     * empty text is reported.
     */
    private var mLastContent: String? = null

    /**
     * 添加内容变化的回调
     */
    fun setMContentChangeListener(contentChangeListener: OnContentChangeListener?) {
        // Replaces any earlier listener; the current text is not delivered on registration, only
        // later changes.
        mContentChangeListener = contentChangeListener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Null text counts as the empty string.
        val content = text?.toString() ?: ""
        if (content != mLastContent) {
            mLastContent = content
            mContentChangeListener?.onContentChange(content)
        }
    }

    /**
     * 内容变化回调接口
     */
    interface OnContentChangeListener {
        fun onContentChange(start: String)
    }
}
