/*
 * Shows a bottom-up sheet of six timer-off options and a close row, with one option highlighted.
 * Each option has an index from 0 to 5, in the order not_open, after_play, 10, 20, 30, 60, and
 * MusicPlayerManager reads and writes that same index as the time-off mode. show() reads the
 * stored mode and highlights its row without writing it back. After that, clicks go through
 * select(), which clears every row and sends a changed choice to the manager; curSelectType tells
 * a real change apart from a repeat.
 */
package com.evleto.business_expand.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evleto.business.expand.R
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

class MusicCountdownDialog(context: Context) : BaseBottomUpDialog(context) {


    /**
     * Index of the highlighted option, or -1 until show() or a click sets one. While it is -1, a
     * click only records its index and leaves the manager's mode unchanged.
     */
    private var curSelectType = -1

    override fun getLayoutId(): Int {
        return R.layout.expand_dialog_music_countdown
    }

    override fun initView() {
        // Each row looks up its own text and image when clicked and passes a fixed index. These
        // indices must match the branches of the when in show().
        findViewById<ConstraintLayout>(R.id.cl_not_open).setOnClickListener {
            val tvNotOpen = findViewById<TextView>(R.id.tv_not_open)
            val ivNotOpen = findViewById<ImageView>(R.id.iv_not_open)
            select(tvNotOpen, ivNotOpen, 0)
        }
        findViewById<ConstraintLayout>(R.id.cl_after_play).setOnClickListener {
            val tvAfterPlay = findViewById<TextView>(R.id.tv_after_play)
            val ivAfterPlay = findViewById<ImageView>(R.id.iv_after_play)
            select(tvAfterPlay, ivAfterPlay, 1)
        }

        findViewById<ConstraintLayout>(R.id.cl_10).setOnClickListener {
            val tvTime = findViewById<TextView>(R.id.tv_10)
            val ivTime = findViewById<ImageView>(R.id.iv_10)
            select(tvTime, ivTime, 2)
        }

        findViewById<ConstraintLayout>(R.id.cl_20).setOnClickListener {
            val tvTime = findViewById<TextView>(R.id.tv_20)
            val ivTime = findViewById<ImageView>(R.id.iv_20)
            select(tvTime, ivTime, 3)
        }

        findViewById<ConstraintLayout>(R.id.cl_30).setOnClickListener {
            val tvTime = findViewById<TextView>(R.id.tv_30)
            val ivTime = findViewById<ImageView>(R.id.iv_30)
            select(tvTime, ivTime, 4)
        }

        findViewById<ConstraintLayout>(R.id.cl_60).setOnClickListener {
            val tvTime = findViewById<TextView>(R.id.tv_60)
            val ivTime = findViewById<ImageView>(R.id.iv_60)
            select(tvTime, ivTime, 5)
        }

        findViewById<ConstraintLayout>(R.id.cl_close_dialog).setOnClickListener {
            dismiss()
        }

    }

    /**
     * Highlights one row after clearing all rows. For example, show() restores mode 2, so
     * curSelectType becomes 2 with no manager call. Tapping cl_30 then passes 4, which differs, so
     * setCurrentTimeOffMode(4) runs. Tapping cl_30 again matches 4 and only redraws the row.
     */
    private fun select(
        textView: TextView,
        imageView: ImageView,
        selectType: Int,
        isClick: Boolean = true
    ) {
        // Clearing first keeps a single row marked, whatever was marked before.
        resetState()
        textView.isSelected = true
        imageView.visibility = View.VISIBLE
        // A click on another option changes the timer mode; otherwise the selection is only remembered
        if (isClick && curSelectType != -1 && curSelectType != selectType) {
            MusicPlayerManager.getInstance().setCurrentTimeOffMode(selectType)
            curSelectType = selectType
        } else {
            curSelectType = selectType
        }
    }

    /**
     * Unselects all six texts and hides all six images with GONE, so they take no space. The ids
     * here must match the rows wired in initView and show().
     */
    private fun resetState() {
        findViewById<TextView>(R.id.tv_not_open).isSelected = false
        findViewById<TextView>(R.id.tv_after_play).isSelected = false
        findViewById<TextView>(R.id.tv_10).isSelected = false
        findViewById<TextView>(R.id.tv_20).isSelected = false
        findViewById<TextView>(R.id.tv_30).isSelected = false
        findViewById<TextView>(R.id.tv_60).isSelected = false
        findViewById<ImageView>(R.id.iv_not_open).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_after_play).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_10).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_20).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_30).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_60).visibility = View.GONE
    }

    override fun show() {
        super.show()
        // Every branch passes isClick false, so restoring the stored mode only redraws and sets
        // curSelectType. A mode outside 0 to 5 matches no branch, and the rows and curSelectType
        // stay as they were.
        when (MusicPlayerManager.getInstance().getCurrentTimeOffMode()) {
            0 -> {
                val tvNotOpen = findViewById<TextView>(R.id.tv_not_open)
                val ivNotOpen = findViewById<ImageView>(R.id.iv_not_open)
                select(tvNotOpen, ivNotOpen, 0, false)
            }
            1 -> {
                val tvAfterPlay = findViewById<TextView>(R.id.tv_after_play)
                val ivAfterPlay = findViewById<ImageView>(R.id.iv_after_play)
                select(tvAfterPlay, ivAfterPlay, 1, false)
            }
            2 -> {
                val tvTime = findViewById<TextView>(R.id.tv_10)
                val ivTime = findViewById<ImageView>(R.id.iv_10)
                select(tvTime, ivTime, 2, false)
            }
            3 -> {
                val tvTime = findViewById<TextView>(R.id.tv_20)
                val ivTime = findViewById<ImageView>(R.id.iv_20)
                select(tvTime, ivTime, 3, false)
            }
            4 -> {
                val tvTime = findViewById<TextView>(R.id.tv_30)
                val ivTime = findViewById<ImageView>(R.id.iv_30)
                select(tvTime, ivTime, 4, false)
            }
            5 -> {
                val tvTime = findViewById<TextView>(R.id.tv_60)
                val ivTime = findViewById<ImageView>(R.id.iv_60)
                select(tvTime, ivTime, 5, false)
            }
        }
    }
}
