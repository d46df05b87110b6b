/*
 * A ConstraintLayout that shows one grid of course detail items: word cards, baby or parent
 * learning targets, key words or spoken phrases. Tapping an item opens a matching popup. Each
 * public setter copies a non-empty list into its backing list and stores the fragment's player and
 * a weak reference to its activity. It then calls an init method that sets the title, builds an
 * adapter and attaches it to the single shared RecyclerView. A tap rebuilds the popup from the
 * current lists, pauses the player and shows the popup through XPopup, but only while the activity
 * can still be reached.
 */
package com.evleto.business.classes.widget.detail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.CourseDetailBean.BabyOrParentWordBean
import com.evleto.business.classes.data.bean.CourseDetailBean.WordBean
import com.evleto.business.classes.ui.adapter.CourseDetailKeyWordsAdapter
import com.evleto.business.classes.ui.adapter.CourseDetailWordCardsAdapter
import com.evleto.business.classes.ui.detail.CourseDetailKeyWordsPopup
import com.evleto.business.classes.ui.detail.CourseDetailWordCardPopup
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil
import com.lxj.xpopup.XPopup
import java.lang.ref.WeakReference

class WordCardView : ConstraintLayout {

    /**
     * Held weakly, so this view does not keep the activity from being collected. It stays null
     * until a setter runs with a fragment that has an activity, and until then taps open no popup.
     */
    private var mWeakActivity: WeakReference<Activity>? = null
    private var mWordCardAdapter: CourseDetailWordCardsAdapter? = null
    private var mKeyWordsAdapter: CourseDetailKeyWordsAdapter? = null
    /**
     * These backing lists are passed by reference into the adapters and popups. Key words and
     * spoken data share mKeyWordsData, and baby and parent targets share mBabyOrParentData, so a
     * later setter of the same pair replaces the other's items.
     */
    private val mWordCardData = arrayListOf<WordBean>()
    private val mKeyWordsData = arrayListOf<BabyOrParentWordBean>()
    private val mBabyOrParentData = arrayListOf<BabyOrParentWordBean>()

    private var mCourseDetailWordCardPopup: CourseDetailWordCardPopup? = null
    private var mCourseDetailKeyWordsPopup: CourseDetailKeyWordsPopup? = null
    private var mFragmentPlayer: SongCoursePlayer? = null
    private var courseDetailBean: CourseDetailBean? = null


    /**
     * All three constructors do the same inflation and setup, so any change to one must be copied
     * to the others.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_word_card_view, this)
        findViewById<RecyclerView>(R.id.rv_word_card).isNestedScrollingEnabled = false;
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_word_card_view, this)
        findViewById<RecyclerView>(R.id.rv_word_card).isNestedScrollingEnabled = false;
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.classes_layout_detail_word_card_view, this)
        findViewById<RecyclerView>(R.id.rv_word_card).isNestedScrollingEnabled = false;
    }

    /**
     * An empty list leaves the previous cards in place rather than clearing them: a call with 3
     * cards followed by a call with 0 still shows 3. When the fragment has no activity, the
     * earlier weak reference is kept. courseDetailParam is only read for the tap sensor.
     */
    fun setWordData(fragment: AppMVVMFragment, list: ArrayList<WordBean>, courseDetailParam: CourseDetailBean?) {
        if (list.isNotEmpty()) {
            mWordCardData.clear()
            mWordCardData.addAll(list)
        }
        this.mFragmentPlayer = fragment.player
        fragment.activity?.let {
            mWeakActivity = WeakReference<Activity>(it)
        }
        this.courseDetailBean = courseDetailParam
        initWordCard()
    }

    /**
     * Takes the same steps as setWordData but fills mBabyOrParentData. Because setParentWordData
     * writes the same list, a later call overwrites these items.
     */
    fun setBabyWordData(fragment: AppMVVMFragment, list: ArrayList<BabyOrParentWordBean>) {
        if (list.isNotEmpty()) {
            mBabyOrParentData.clear()
            mBabyOrParentData.addAll(list)
        }
        this.mFragmentPlayer = fragment.player
        fragment.activity?.let {
            mWeakActivity = WeakReference<Activity>(it)
        }
        initBabyLearningTarget()
    }

    fun setParentWordData(fragment: AppMVVMFragment, list: ArrayList<BabyOrParentWordBean>) {
        if (list.isNotEmpty()) {
            mBabyOrParentData.clear()
            mBabyOrParentData.addAll(list)
        }
        this.mFragmentPlayer = fragment.player
        fragment.activity?.let {
            mWeakActivity = WeakReference<Activity>(it)
        }
        initParentLearningTarget()
    }

    /**
     * Fills mKeyWordsData, the list that setSpokenData also writes. Whichever of the two runs last
     * decides the grid content and the popup data.
     */
    fun setKeyWordsData(fragment: AppMVVMFragment, list: ArrayList<BabyOrParentWordBean>) {
        if (list.isNotEmpty()) {
            mKeyWordsData.clear()
            mKeyWordsData.addAll(list)
        }
        this.mFragmentPlayer = fragment.player
        fragment.activity?.let {
            mWeakActivity = WeakReference<Activity>(it)
        }
        initKeyWords()
    }

    fun setSpokenData(fragment: AppMVVMFragment, list: ArrayList<BabyOrParentWordBean>) {
        if (list.isNotEmpty()) {
            mKeyWordsData.clear()
            mKeyWordsData.addAll(list)
        }
        this.mFragmentPlayer = fragment.player
        fragment.activity?.let {
            mWeakActivity = WeakReference<Activity>(it)
        }
        initSpoken()
    }

    /**
     * Replaces the word card adapter with a key words adapter on the same RecyclerView, so only
     * the most recently initialised mode is visible.
     */
    private fun initKeyWords() {
        findViewById<TextView>(R.id.tv_title_classes_detail_grid_baby_divider).text =
            resources.getString(R.string.classes_detail_key_words)
        mKeyWordsAdapter = CourseDetailKeyWordsAdapter(mKeyWordsData).apply {
            setOnItemClickListener { pos ->
                showKeyWordsPopup(pos)
            }
        }
        findViewById<RecyclerView>(R.id.rv_word_card).adapter = mKeyWordsAdapter
        // Uses three columns on a pad and two elsewhere; for example, 7 items on a phone fill 4
        // rows.
        val defaultSpanCount = if (PadScreenAdaptUtil.isPad()) 3 else 2
        findViewById<RecyclerView>(R.id.rv_word_card).layoutManager =
            GridLayoutManager(ContextUtil.getInstance().context, defaultSpanCount)
        // A decoration is added only when none exists, so repeated init calls do not stack
        // spacing. The first mode initialised on this view therefore fixes the spacing: if
        // initWordCardRv ran first, its 25dp value stays instead of 30dp.
        if (findViewById<RecyclerView>(R.id.rv_word_card).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rv_word_card).addItemDecoration(
                GridItemDecoration(
                    18f.dp2px(),
                    18f.dp2px(),
                    18f.dp2px(),
                    30f.dp2px(),
                    0,
                    16f.dp2px(),
                    19f.dp2px()
                )
            )
        }
    }

    /**
     * Identical to initKeyWords apart from the title string, and taps likewise open the key words
     * popup.
     */
    private fun initSpoken() {
        findViewById<TextView>(R.id.tv_title_classes_detail_grid_baby_divider).text =
            resources.getString(R.string.classes_detail_spoken)
        mKeyWordsAdapter = CourseDetailKeyWordsAdapter(mKeyWordsData).apply {
            setOnItemClickListener { pos ->
                showKeyWordsPopup(pos)
            }
        }
        findViewById<RecyclerView>(R.id.rv_word_card).adapter = mKeyWordsAdapter
        val defaultSpanCount = if (PadScreenAdaptUtil.isPad()) 3 else 2
        findViewById<RecyclerView>(R.id.rv_word_card).layoutManager =
            GridLayoutManager(ContextUtil.getInstance().context, defaultSpanCount)
        if (findViewById<RecyclerView>(R.id.rv_word_card).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rv_word_card).addItemDecoration(
                GridItemDecoration(
                    18f.dp2px(),
                    18f.dp2px(),
                    18f.dp2px(),
                    30f.dp2px(),
                    0,
                    16f.dp2px(),
                    19f.dp2px()
                )
            )
        }
    }

    /**
     * Shows the baby targets through the word cards adapter, which receives both lists. A tap
     * fires its sensor and then opens the key words popup, which is fed mKeyWordsData and
     * mBabyOrParentData, not the word card popup.
     */
    private fun initBabyLearningTarget() {
        findViewById<TextView>(R.id.tv_title_classes_detail_grid_baby_divider).text =
            resources.getString(R.string.classes_detail_baby_learning_target)
        mWordCardAdapter = CourseDetailWordCardsAdapter(mWordCardData, mBabyOrParentData)
            .apply {
                setOnItemClickListener { pos ->
                    SensorManager.courseDetailBabyTargetCourseSensor()
                    showKeyWordsPopup(pos)
                }
            }
        initWordCardRv()
    }

    /**
     * Same flow as initBabyLearningTarget except for the title and the sensor call made on tap.
     */
    private fun initParentLearningTarget() {
        findViewById<TextView>(R.id.tv_title_classes_detail_grid_baby_divider).text =
            resources.getString(R.string.classes_detail_parents_learning_target)
        mWordCardAdapter = CourseDetailWordCardsAdapter(mWordCardData, mBabyOrParentData)
            .apply {
                setOnItemClickListener { pos ->
                    SensorManager.courseDetailSentenceTargetCourseSensor()
                    showKeyWordsPopup(pos)
                }
            }
        initWordCardRv()
    }

    /**
     * Builds a fresh popup whenever the activity is reachable. If it is not, any earlier popup
     * instance still receives the new data but is not shown by the caller.
     */
    private fun initKeyWordsPopup(list: ArrayList<BabyOrParentWordBean>, babyOrParentList: ArrayList<BabyOrParentWordBean>) {
        mWeakActivity?.get()?.let {
            mCourseDetailKeyWordsPopup = CourseDetailKeyWordsPopup(it)
        }
        mCourseDetailKeyWordsPopup?.setData(list, babyOrParentList)
    }

    /**
     * pos is the adapter position of the tapped item and becomes the popup's selected position.
     * The popup is rebuilt on every tap so it reflects the current lists.
     */
    private fun showKeyWordsPopup(pos: Int) {
        initKeyWordsPopup(mKeyWordsData, mBabyOrParentData)
        mWeakActivity?.get()?.let {
            mCourseDetailKeyWordsPopup?.setSelectPos(pos)
            // Playback is paused before the popup appears, so course audio does not play
            // underneath it.
            mFragmentPlayer?.pausePlay()
            // Back press or a touch outside closes the popup.
            XPopup.Builder(it)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(mCourseDetailKeyWordsPopup)
                .show()
        }
    }

    private fun initWordCard() {
        findViewById<TextView>(R.id.tv_title_classes_detail_grid_baby_divider).text =
            resources.getString(R.string.classes_detail_word_card)
        mWordCardAdapter = CourseDetailWordCardsAdapter(mWordCardData, mBabyOrParentData)
            .apply {
                // Missing course details are reported as empty type and title strings, not
                // skipped.
                setOnItemClickListener { pos ->
                    SensorManager.courseDetailCourseSensor(
                        courseDetailBean?.type ?: "",
                        courseDetailBean?.courseTitle ?: ""
                    )
                    showWordCardPopup(pos)
                }
            }
        initWordCardRv()
    }

    /**
     * Shared grid setup for the modes that use mWordCardAdapter. It must run after the adapter is
     * assigned, because it attaches whatever adapter is current.
     */
    private fun initWordCardRv() {
        findViewById<RecyclerView>(R.id.rv_word_card).adapter = mWordCardAdapter
        val defaultSpanCount = if (PadScreenAdaptUtil.isPad()) 3 else 2
        findViewById<RecyclerView>(R.id.rv_word_card).layoutManager =
            GridLayoutManager(ContextUtil.getInstance().context, defaultSpanCount)
        if (findViewById<RecyclerView>(R.id.rv_word_card).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rv_word_card).addItemDecoration(
                GridItemDecoration(
                    18f.dp2px(),
                    18f.dp2px(),
                    18f.dp2px(),
                    25f.dp2px(),
                    0,
                    16f.dp2px(),
                    19f.dp2px()
                )
            )
        }
    }

    /**
     * Works like initKeyWordsPopup but for word cards, creating a new CourseDetailWordCardPopup
     * each time the activity is reachable.
     */
    private fun initWordCardPopup(list: ArrayList<WordBean>) {
        mWeakActivity?.get()?.let {
            mCourseDetailWordCardPopup = CourseDetailWordCardPopup(it)
        }
        mCourseDetailWordCardPopup?.setData(list)
    }

    /**
     * Opens the word card popup at the tapped position after pausing the player. Nothing happens
     * if the activity has already been collected.
     */
    private fun showWordCardPopup(pos: Int) {
        initWordCardPopup(mWordCardData)
        mWeakActivity?.get()?.let {
            mCourseDetailWordCardPopup?.setSelectPos(pos)
            mFragmentPlayer?.pausePlay()
            XPopup.Builder(it)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(mCourseDetailWordCardPopup)
                .show()
        }
    }
}
