/*
 * Centered popup that steps through a list of word cards, each with a sentence, a cover image and
 * audio. initPopupContent renders mData at selectPos straight away, so setData and setSelectPos
 * must come first. The previous and next buttons move selectPos inside the list and re-render, and
 * tapping the text container replays the current card's audio. A single SongCoursePlayer serves
 * every card: playback switches the speaker icon to an animated GIF, and the completion listener
 * switches it back to a static image. The player is released on dismiss.
 */
package com.evleto.business.classes.ui.detail

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.component.core.extensions.resizeH
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CourseDetailWordCardPopup(context: Context) : CenterPopupView(context) {

    fun setSelectPos(pos: Int) {
        this.selectPos = pos
    }

    /**
     * Current card index. The navigation handlers keep it between 0 and mData.size - 1, but the
     * starting value is not checked.
     */
    private var selectPos: Int = 0

    private var mData: ArrayList<CourseDetailBean.WordBean> = arrayListOf()

    fun setData(list: ArrayList<CourseDetailBean.WordBean> = arrayListOf()) {
        this.mData = list
    }

    override fun getImplLayoutId(): Int {
        return R.layout.classes_layout_detail_word_card_pop_up
    }

    /**
     * One player for the whole popup. Each play call is given the URL of the card being shown.
     */
    private var mSongCoursePlayer: SongCoursePlayer = SongCoursePlayer()

    override fun initPopupContent() {
        super.initPopupContent()
        // Cover height is 54% of the popup's max width, so a max width of 1000 px gives 540 px.
        // The ?. calls skip this when the view or its layout params are absent.
        findViewById<ImageView>(
            R.id.iv_words_popup_cover
        )?.layoutParams?.height =
            (maxWidth * 0.54).toInt()
        findViewById<View>(R.id.tv_words_pop_up_previous).setOnClickListener {
            //上一条
            if (selectPos == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            selectPos--
            showSelectPos()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<View>(R.id.tv_words_pop_up_next).setOnClickListener {
            //下一条
            if (selectPos == mData.size - 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            selectPos++
            showSelectPos()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.ll_text_words_pop_up_container).setOnClickListener {
            showPlayingGif()
            // The speaker animation starts before playback; a missing audio URL is passed as an
            // empty string.
            mSongCoursePlayer.play(mData[selectPos].audio?.url ?: "")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Whichever card was playing, completion restores the static speaker icon.
        mSongCoursePlayer.addPlayCompletionListener {
            showStaticImg()
        }

        showSelectPos()
    }

    /**
     * Renders the card at selectPos and starts its audio, so every move to another card also plays
     * that card's sound. A null sentence leaves the title showing the previous card's text.
     */
    private fun showSelectPos() {
        mData[selectPos].run {
            sentence?.let {
                findViewById<TextView>(R.id.tv_title_words_popup_item).text = it
            }
            updateTv()
            showImage(
                this.dynamicImage?.url,
                this.image?.url
            )
            showPlayingGif()
            mSongCoursePlayer.play(this.audio?.url ?: "")
        }
    }

    private fun showImage(dynamicImage: String?, image: String?) {

        // dynamicImage wins unless it is null or empty; if both URLs are missing, imgUrl is an
        // empty string.
        val imgUrl = if (TextUtils.isEmpty(dynamicImage)) {
            image ?: ""
        } else {
            dynamicImage ?: ""
        }
        // URLs ending in .gif go to the GIF loader. Any other URL is loaded through resizeH(182)
        // with a placeholder drawable.
        if (imgUrl.endsWith(".gif")) {
            findViewById<ImageView>(R.id.iv_words_popup_cover).loadGifImage(
                imgUrl
            )
        } else {
            findViewById<ImageView>(
                R.id.iv_words_popup_cover
            ).loadImage(
                imgUrl.resizeH(182),
                R.drawable.general_image_placeholder_big_point9
            )
        }
    }

    private fun showPlayingGif() {
        //变成gif
        findViewById<ImageView>(R.id.iv_speaker).loadGifImage(
            R.drawable.classes_detail_pop_ic_audio_gif
        )
    }

    private fun showStaticImg() {
        // Gif变成静态图片
        findViewById<ImageView>(R.id.iv_speaker).loadImage(R.drawable.classes_detail_ic_words_pop_up_audio)
    }

    /**
     * The previous label is colored #898989 on the first card and #ffffff otherwise; the next
     * label is handled the same way on the last card. With 3 cards and selectPos 2, previous
     * becomes #ffffff and next becomes #898989.
     */
    private fun updateTv() {
        if (selectPos - 1 == -1) {//更新上一条
            findViewById<TextView>(R.id.tv_words_pop_up_previous).setTextColor(
                Color.parseColor(
                    "#898989"
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_words_pop_up_previous).setTextColor(
                Color.parseColor(
                    "#ffffff"
                )
            )
        }

        if (selectPos + 1 == mData.size) {//更新下一条
            findViewById<TextView>(R.id.tv_words_pop_up_next).setTextColor(
                Color.parseColor(
                    "#898989"
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_words_pop_up_next).setTextColor(
                Color.parseColor(
                    "#ffffff"
                )
            )
        }
    }

    /**
     * The shared player is released after the base class handles the dismissal.
     */
    override fun onDismiss() {
        super.onDismiss()
        mSongCoursePlayer.release()
    }

}
