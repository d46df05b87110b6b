/*
 * Shows a class's words as cover images with their sentences, resizing covers on tablets. A lock
 * or play icon marks whether each word is accessible. Tapping an accessible word posts a WordParam
 * of classId and sentence on the LiveEventBus key EVENT_START_WORD_FRAGMENT, and observers of that
 * key act on it. Tapping a locked word shows a toast or dialog chosen by course type. setData
 * replaces the words and classId and rebinds all rows.
 */
package com.evleto.business.classes.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.component.core.base.bean.Word
import com.evleto.component.core.base.bean.WordParam
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.imageloader.extensions.loadImage
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.classes_item_sub_word_layout.*

class ClassSubWordAdapter(var context: Context?) : RecyclerView.Adapter<SubWordHolder>() {

    private var words = ArrayList<Word>()
    // Computed once when the adapter is constructed and reused for every bind.
    private val itemWidth = PadScreenAdaptUtil.getGridItemWidth(17, 33, 2)
    // The cover keeps a fixed aspect ratio, for example a width of 300 gives a height of 151.8,
    // truncated to 151 when applied.
    private val itemHeight = itemWidth * 0.506
    private var classId = ""

    companion object {
        /**
         * The key shared between posting here and any observer; renaming it on one side breaks
         * delivery.
         */
        const val EVENT_START_WORD_FRAGMENT = "event_start_word_play_fragment"
    }

    fun setData(words: ArrayList<Word>, classId: String) {
        this.words = words
        this.classId = classId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubWordHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.classes_item_sub_word_layout, parent, false)
        return SubWordHolder(itemView)
    }

    override fun onBindViewHolder(holder: SubWordHolder, position: Int) {
        var placeDefault = R.drawable.general_image_placeholder_small
        // Only tablets get a fixed cover size and the tablet placeholder; on phones the layout's
        // own size and the small placeholder stay.
        if (PadScreenAdaptUtil.isPad()) {
            holder.fl_cover.layoutParams.width = itemWidth
            holder.fl_cover.layoutParams.height = itemHeight.toInt()
            placeDefault = R.drawable.general_image_pad_placeholder
        }
        val word = words[position]
        // The URL is resized to 146 by 74 before loading; a missing image gives a null URL,
        // leaving the placeholder.
        holder.iv_cover.loadImage(word.image?.url?.resize(146, 74), placeDefault)
        // A null sentence shows as empty text instead of the previous row's text.
        holder.tv_sentence.text = word.sentence ?: ""
        val reportStatus = word.accessible
        if (reportStatus) {
            holder.iv_word_lock.visibility = View.GONE
            holder.iv_word_play.visibility = View.VISIBLE
        } else {
            holder.iv_word_lock.visibility = View.VISIBLE
            holder.iv_word_play.visibility = View.GONE
        }
        // Captured per bind so the click acts on this word's access state.
        holder.itemView.setNoFastClick {
            if (!reportStatus) {
                if (CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)) {
                    context?.run {
                        ClassEnlightenmentHelper.showToastOrDialog(this, word.status)
                    }
                } else {
                    context?.run {
                        LevelDialogHelper.openDialog(this, LevelDialogHelper.COURSESTATE)
                    }
                }
            } else {
                // A null sentence becomes empty, so the posted WordParam always carries a non-null
                // sentence.
                val sentence = word.sentence ?: ""
                val param = WordParam(classId, sentence)
                LiveEventBus.get<Any>(EVENT_START_WORD_FRAGMENT).post(param)
            }
        }
    }

    override fun getItemCount(): Int {
        return words.size
    }
}
