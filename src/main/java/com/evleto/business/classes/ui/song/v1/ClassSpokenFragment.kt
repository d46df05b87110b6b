/*
 * Builds a scrollable speaking-practice page from view-model data. loadData asks for the station
 * info only when both ids are set. The dataList observer fills ll_container with song layouts from
 * SongLayoutManager, then a button layout, a weighted spacer and a bottom layout. The speech
 * engine is set up in onCreate and released in onDestroy, and the player is created on first use.
 */
package com.evleto.business.classes.ui.song.v1

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.business.classes.widget.song.SongBottomLayout
import com.evleto.business.classes.widget.song.SongBtnLayout
import com.evleto.business.classes.widget.song.SongScrollView
import com.evleto.business.classes.widget.song.manager.SongLayoutManager
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel

class ClassSpokenFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.classes_fragment_spoken

    private val mViewModel : ClassSongViewModel by viewModels()

    private var courseId = ""
    private var classId = ""
    /**
     * Taken when the fragment object is created and passed on to the song layouts.
     */
    private var startTime = System.currentTimeMillis()
    private var mediaPlayer: SongCoursePlayer?= null

    override fun getTitle(): String = "家长口语站"

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    /**
     * Creates one SongCoursePlayer on first access and returns that same instance afterwards.
     */
    override val player: SongCoursePlayer get() {
        if (mediaPlayer == null) {
            mediaPlayer = SongCoursePlayer()
        }
        return mediaPlayer!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets up the engine before super.onCreate and skips it when there is no context.
        context?.let {
            SingSoundHelper.getInstance().initEngine(it)
        }
        super.onCreate(savedInstanceState)

    }


    override fun onDestroy() {
        SingSoundHelper.getInstance().releaseEngine()
        super.onDestroy()
    }

    override fun initParam() {
        classId = arguments?.getString("class_id") ?: ""
        courseId = arguments?.getString("course_id") ?: ""
    }

    override fun initView() {
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
        // Uses whatever height the scroll view has when initView runs as the container's minimum
        // height.
        requireView().findViewById<LinearLayout>(R.id.ll_container)?.minimumHeight = requireView().findViewById<SongScrollView>(R.id.scroll_view).height
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        setDarkMode()
    }

    override fun initViewObservable() {
        mViewModel.dataList.observe(this) {
            // Called before the checks below, so the content state is shown even when the list is
            // empty.
            showContent()

            val ll = requireView().findViewById<LinearLayout>(R.id.ll_container) ?: return@observe
            val context = activity ?: return@observe
            // An empty list adds no views at all.
            if (it.size <= 0) {
                return@observe
            }

            SongLayoutManager.addSongLayout(it, ll, startTime, this)

            val submitLayout = SongBtnLayout(context)
            ll.addView(submitLayout)
            // The button layout gets only the first entry.
            submitLayout.setData(it[0], this)
            submitLayout.getBtnView()?.setOnClickListener {
                // Clicking the button runs the same path as a back press.
                onBackPressedSupport()
            }

            val view = View(context)
            view.apply {
                // Zero height with weight 1 takes up the leftover space in a vertical container
                // and pushes the bottom layout down.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0,
                    1f
                )
            }

            ll.addView(view)
            ll.addView(SongBottomLayout(context))
        }
    }

    override fun loadData() {
        super.loadData()

        // Nothing is requested unless both ids are non-empty.
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(classId)) {
            mViewModel.getSpeakStationInfo(courseId, classId)
        }
    }

    override fun useCustomLayout(): Boolean = true
}
