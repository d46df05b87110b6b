/*
 * Shows a collections screen with seven cards, each with a count label, and opens a list of one
 * resource type when a card is tapped. initView wires clicks and shadows on the cards, and onClick
 * maps each card to a type string that navTo passes to CollectionListFragment.
 * CollectionsViewModel fetches the counts; the fragment watches only its isFinish flag and then
 * copies every count string into its label. The view model fetches the counts once in loadData and
 * again on each later visit in onSupportVisible.
 */
package com.evleto.business.mine.ui.collections

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.shadow.setShadow
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CollectionsFragment : AppMVVMFragment(), View.OnClickListener {

    /**
     * Held in a field so setLayoutId can swap the layout that getLayoutId reports.
     */
    private var layoutId = R.layout.mine_fragment_collections

    /**
     * Scoped to this fragment, so the counts last for as long as the fragment does.
     */
    private val mViewModel: CollectionsViewModel by viewModels()
    override fun getLayoutId(): Int = layoutId
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initTitleBar() {
        super.initTitleBar()
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
    }

    override fun initView() {
        // Each lookup uses ?.let, so a card missing from the layout is skipped without error; the
        // same seven ids get a shadow below.
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_song)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_anim)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_word)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_course)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_course_audio)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.fl_cartoon_book)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<QMUIFrameLayout>(R.id.fl_radio_station)?.let {
            it.setOnClickListener(this)
        }

        // Every card gets the same shadow value.
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_song)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_anim)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_word)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_course)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.cv_mine_collection_course_audio)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.fl_cartoon_book)
            ?.setShadow(12)
        requireView().findViewById<QMUIFrameLayout>(R.id.fl_radio_station)
            ?.setShadow(12)
    }

    override fun onClick(view: View) {
        // The type strings match those the view model reads: the song card opens "RADIO_STATION"
        // (songCount) and the radio station card opens "RADIO_SET" (stationCount).
        when (view.id) {
            R.id.cv_mine_collection_song -> {
                navTo("RADIO_STATION")
            }
            R.id.cv_mine_collection_course -> {
                navTo("COURSE")
            }
            R.id.cv_mine_collection_course_audio -> {
                navTo("COURSE_AUDIO")
            }
            R.id.cv_mine_collection_word -> {
                navTo("WORD_COLLECTION")
            }
            R.id.cv_mine_collection_anim -> {
                navTo("ANIMATION")
            }
            R.id.fl_cartoon_book -> {
                navTo("CARTOON")
            }
            R.id.fl_radio_station -> {
                navTo("RADIO_SET")
            }
        }

        // Runs after the when, so a click on any view is tracked, whether or not its id matched a
        // card.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Each call builds a new CollectionListFragment and passes the type under the key
     * "resource_type".
     */
    private fun navTo(type: String) {
        var bundle = Bundle()
        bundle.putString("resource_type", type)
        navigateFragment(
            CollectionListFragment(),
            bundle = bundle
        )
    }

    // The first fetch happens in loadData; later visits refresh the counts.
    private var isFistLoad = true
    /**
     * Until loadData has run, the flag stays true and nothing is fetched here; after that, each
     * visibility triggers a new fetch.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isFistLoad) {
            mViewModel.fetchData()
        }
    }

    override fun loadData() {
        isFistLoad = false
        mViewModel.fetchData()
    }

    override fun initViewObservable() {
        // The counts are read through .value instead of being observed one by one. This works
        // because onSuccess sets every count before it sets isFinish to true, and each true value
        // fires again even when it is unchanged.
        mViewModel.isFinish.observe(this) {
            if (it) {
                showContent()
                // For example, a bean of type "CARTOON" with count 3 gives cartoonCount "3本",
                // which is shown here in tv_cartoon_book.
                requireView().findViewById<TextView>(R.id.tv_mine_collection_song)?.let {
                    it.text = mViewModel.songCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_mine_collection_word)?.let {
                    it.text = mViewModel.wordCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_mine_collection_course)?.let {
                    it.text = mViewModel.courseCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_mine_collection_course_audio)?.let {
                    it.text = mViewModel.courseAudioCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_mine_collection_anim)?.let {
                    it.text = mViewModel.animationCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_cartoon_book)?.let {
                    it.text = mViewModel.cartoonCount.value
                }
                requireView().findViewById<TextView>(R.id.tv_radio_station)?.let {
                    it.text = mViewModel.stationCount.value
                }
            }
        }
    }

    override fun getTitle(): String = "我的收藏"
}
