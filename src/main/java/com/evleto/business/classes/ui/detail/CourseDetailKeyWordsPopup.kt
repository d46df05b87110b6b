/*
 * A centered popup that pages through a list of word entries, showing each entry's sentence,
 * translation and cover image and playing its audio. setData supplies two lists: the first is used
 * whenever it is non-empty, otherwise the second. setData must run before the content is
 * initialized, because initPopupContent renders the selected entry at once and indexes the active
 * list. Previous and next taps move selectPos and re-render through showSelectPos, which switches
 * the speaker icons to a GIF and starts playback. The player's completion listener restores the
 * static icons, and the player is released on dismiss.
 */
package com.evleto.business.classes.ui.detail

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.component.core.extensions.resizeH
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.lxj.xpopup.core.CenterPopupView

class CourseDetailKeyWordsPopup(context: Context) : CenterPopupView(context) {

    /**
     * Takes precedence over mBabyOrParentData in every getter that chooses a list.
     */
    private var mData: ArrayList<CourseDetailBean.BabyOrParentWordBean> = arrayListOf()
    private var mBabyOrParentData: ArrayList<CourseDetailBean.BabyOrParentWordBean> = arrayListOf()
    /**
     * Pixel width the sentence must fit in to use the single-line layout; stays 0 until
     * initPopupContent computes it.
     */
    private var singleLineWidth = 0
    private var mSongCoursePlayer = SongCoursePlayer()
    /**
     * Index into the active list; the buttons keep it within 0 to size minus 1, but setSelectPos
     * does not check it.
     */
    private var selectPos: Int = 0

    fun setSelectPos(pos: Int) {
        selectPos = pos
    }

    fun setData(
        list: ArrayList<CourseDetailBean.BabyOrParentWordBean>,
        babyOrParentData: ArrayList<CourseDetailBean.BabyOrParentWordBean>
    ) {
        mData = list
        mBabyOrParentData = babyOrParentData
    }

    private fun getDataSize(): Int {
        return if (mData.isNullOrEmpty()) {
            mBabyOrParentData.size
        } else {
            mData.size
        }
    }

    private fun getSelectDataAudioUrl(): String {
        return if (mData.isNullOrEmpty()) {
            mBabyOrParentData[selectPos].audio ?: ""
        } else {
            mData[selectPos].audio ?: ""
        }
    }

    private fun getSelectData(): CourseDetailBean.BabyOrParentWordBean {
        return if (mData.isNullOrEmpty()) {
            mBabyOrParentData[selectPos]
        } else {
            mData[selectPos]
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_detail_key_words_pop_up
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Subtracts 69dp of fixed horizontal space from maxWidth; for example, maxWidth 1000px at
        // density 3 gives 1000 - 207 = 793px.
        singleLineWidth = maxWidth - 32f.dp2px() - 12f.dp2px() - 25f.dp2px()
        // The cover height follows the width ratio: a maxWidth of 1000px gives a height of 540px.
        findViewById<ImageView>(R.id.iv_words_popup_cover)?.layoutParams?.height =
            (maxWidth * 0.54).toInt()
        findViewById<View>(R.id.tv_words_pop_up_previous).setOnClickListener {
            if (selectPos == 0) {
                return@setOnClickListener
            }
            selectPos--
            showSelectPos()
        }
        findViewById<View>(R.id.tv_words_pop_up_next).setOnClickListener {
            // Stops at the last index: with 5 entries, a tap at selectPos 4 does nothing.
            if (selectPos == getDataSize() - 1) {
                return@setOnClickListener
            }
            selectPos++
            showSelectPos()
        }
        // Tapping the text area replays the current entry's audio and restarts the speaker
        // animation.
        findViewById<View>(R.id.cons_text_words_pop_up_container).setOnClickListener {
            showPlayingGif()
            mSongCoursePlayer.play(getSelectDataAudioUrl())
        }

        // Registered once per content initialization; playback started by either a tap or a page
        // change reverts the icons when it finishes.
        mSongCoursePlayer.addPlayCompletionListener {
            showStaticImg()
        }
        showSelectPos()
    }

    private fun showPlayingGif() {
        findViewById<ImageView>(R.id.iv_speaker).loadGifImage(R.drawable.classes_detail_pop_ic_audio_gif)
        findViewById<ImageView>(R.id.iv_speaker_2).loadGifImage(R.drawable.classes_detail_pop_ic_audio_gif)
    }

    private fun showStaticImg() {
        findViewById<ImageView>(R.id.iv_speaker).loadImage(R.drawable.classes_detail_ic_words_pop_up_audio)
        findViewById<ImageView>(R.id.iv_speaker_2).loadImage(R.drawable.classes_detail_ic_words_pop_up_audio)
    }

    private fun showSelectPos() {
        val itemData = getSelectData()
        val title = itemData.sentence ?: ""
        val desp = itemData.translation ?: ""


        findViewById<TextView>(R.id.tv_desp_words_popup_item)?.let {
            it.text = desp
        }
        findViewById<TextView>(R.id.tv_desp_words_popup_item_2)?.let {
            it.text = desp
        }
        setSentence(title)
        updateTvColor()

        val imageUrl = itemData.dynamicImage
        val staticImgUrl = itemData.image
        showImage(imageUrl, staticImgUrl)

        // Every page change autoplays its audio, including the first render.
        showPlayingGif()
        mSongCoursePlayer.play(itemData.audio ?: "")
    }

    private fun showImage(dynamicUrl: String?, url: String?) {
        // Prefers the dynamic image; TextUtils.isEmpty treats an empty string like null, so the
        // static URL is used in both cases.
        val finalUrl = if (TextUtils.isEmpty(dynamicUrl)) {
            url ?: ""
        } else {
            dynamicUrl ?: ""
        }
        // The loader is chosen by file extension: GIF URLs are animated, and other URLs pass
        // through resizeH(182) with a placeholder.
        if (finalUrl.endsWith(".gif")) {
            findViewById<ImageView>(R.id.iv_words_popup_cover).loadGifImage(finalUrl)
        } else {
            findViewById<ImageView>(R.id.iv_words_popup_cover)
                .findViewById<ImageView>(R.id.iv_words_popup_cover)
                .loadImage(
                    finalUrl.resizeH(182),
                    R.drawable.general_image_placeholder_big_point9
                )
        }
    }

    /**
     * Chooses between two layouts by the measured text width. Text wider than singleLineWidth
     * shows the multi-line title, its translation and the iv_speaker icon. Otherwise it shows the
     * single-line row with its own translation. Both title views always receive the text.
     */
    private fun setSentence(str: String) {
        findViewById<TextView>(R.id.tv_title_words_popup_item_2)?.let { tv ->
            tv.maxWidth = singleLineWidth
            val paint: TextPaint = tv.paint
            // Copies the view's text size into the paint so that measureText matches the rendered
            // width.
            paint.textSize = tv.textSize
            if (paint.measureText(str).toInt() > singleLineWidth) {
                findViewById<LinearLayout>(R.id.ll_single_line)?.isVisible = false
                findViewById<TextView>(R.id.tv_desp_words_popup_item_2)?.isVisible = false
                findViewById<ImageView>(R.id.iv_speaker)?.isVisible = true
                findViewById<TextView>(R.id.tv_title_words_popup_item)?.isVisible = true
                findViewById<TextView>(R.id.tv_desp_words_popup_item)?.isVisible = true

            } else {
                findViewById<LinearLayout>(R.id.ll_single_line)?.isVisible = true
                findViewById<TextView>(R.id.tv_desp_words_popup_item_2)?.isVisible = true
                findViewById<ImageView>(R.id.iv_speaker)?.isVisible = false
                findViewById<TextView>(R.id.tv_title_words_popup_item)?.isVisible = false
                findViewById<TextView>(R.id.tv_desp_words_popup_item)?.isVisible = false
            }
        }
        findViewById<TextView>(R.id.tv_title_words_popup_item_2)?.let {
            it.text = str
        }
        findViewById<TextView>(R.id.tv_title_words_popup_item)?.let {
            it.text = str
        }
    }

    /**
     * Greys out a button at either boundary and leaves it white otherwise. With 3 entries at
     * selectPos 0, previous is grey and next is white; at selectPos 2, the reverse.
     */
    private fun updateTvColor() {
        if (selectPos - 1 == -1) {
            findViewById<TextView>(R.id.tv_words_pop_up_previous).setTextColor(
                Color.parseColor("#898989")
            )
        } else {
            findViewById<TextView>(R.id.tv_words_pop_up_previous).setTextColor(
                Color.parseColor("#ffffff")
            )
        }
        if (selectPos + 1 == getDataSize()) {
            findViewById<TextView>(R.id.tv_words_pop_up_next).setTextColor(
                Color.parseColor("#898989")
            )
        } else {
            findViewById<TextView>(R.id.tv_words_pop_up_next).setTextColor(
                Color.parseColor("#ffffff")
            )
        }
    }

    /**
     * Releases the player when the popup closes so that audio does not outlive it.
     */
    override fun onDismiss() {
        super.onDismiss()
        mSongCoursePlayer.release()
    }
}
