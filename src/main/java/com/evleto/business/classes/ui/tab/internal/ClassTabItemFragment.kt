/*
 * Shows a class tab's song list from fragment arguments, reports when the list has scrolled past
 * one screen height so a scroll-to-top control can be shown, and highlights the playing song on
 * playback events. The arguments must be attached with newInstance before onCreate reads them,
 * under the same keys. A song click writes its id into the shared ClassesTabViewParam and routes
 * to the music player with it. The event bus observers are bound to this fragment's lifecycle.
 */
package com.evleto.business.classes.ui.tab.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassTabSongAdapter
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.classestab.ClassesTabViewParam
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.log.i
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.properties.Delegates

internal class ClassTabItemFragment : Fragment() {
    private val songAdapter by lazy { ClassTabSongAdapter() }
    private lateinit var dataList: ArrayList<Detail>
    private var classId = ""
    /**
     * Delegates.notNull throws if this is read before onCreate assigns it.
     */
    private var totalCount by Delegates.notNull<Int>()

    private var mClassesTabViewParam: ClassesTabViewParam? = null

    /**
     * Running sum of vertical scroll deltas, used as an estimate of the distance from the top of
     * the list.
     */
    private var totalScrollY = 0
    private var showScrollTab: Boolean = false
    /**
     * The threshold is one screen height in pixels; on a 1920 px screen the flag turns on once the
     * summed dy reaches 1920.
     */
    private val maxScrollHeight by lazy {
        ScreenUtils.getScreenHeight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataList = arguments?.getParcelableArrayList("data_list")
            ?: arrayListOf()
        classId = arguments?.getString("class_id").orEmpty()
        totalCount = arguments?.getInt("total_count") ?: 0
        mClassesTabViewParam = arguments?.getParcelable("key_audio_song_from_class_tab_param")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.classes_fragment_tab_song_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // 滚动临界值，超过后显示返回顶部
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrollY += dy

                // Clamping keeps upward deltas from driving the sum below zero, so later downward
                // scrolling is measured from the top again.
                if (totalScrollY < 0) {
                    totalScrollY = 0
                }
                // The flag is posted only when it changes, so each crossing of the threshold sends
                // exactly one event.
                if (totalScrollY >= maxScrollHeight && !showScrollTab) {
                    showScrollTab = true
                    LiveEventBus.get<Boolean>("event_show_scroll_to_top").post(showScrollTab)
                }
                if (totalScrollY < maxScrollHeight && showScrollTab) {
                    showScrollTab = false
                    LiveEventBus.get<Boolean>("event_show_scroll_to_top").post(showScrollTab)
                }
                i(
                    "ScrollTest", "total: $totalScrollY, isTabShow: $showScrollTab"
                )
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = songAdapter
        songAdapter.setData(dataList, totalCount)
        songAdapter.setOnItemClickListener { slideId: String ->
            if (mClassesTabViewParam == null) {
                "数据异常".showToast()
                return@setOnItemClickListener
            }
            // Slide ids must be numeric strings, since toInt throws on anything else.
            mClassesTabViewParam?.songId = slideId.toInt()
            startMusicPlayerActivity()
        }
        val observe1 = LiveEventBus.get<Any>("music_is_paying")
        observe1.observe(
            this
        ) {
            // A null payload clears the highlight; any other value triggers a lookup of the
            // current song, and the safe cast passes null if that result is not a SongInfo.
            if (it == null) {
                songAdapter.setPlayingSongInfo(null)
            } else {
                val playingSongInfo = MusicPlayUtil.getPlayingSongInfo()
                songAdapter.setPlayingSongInfo(playingSongInfo as? SongInfo)
            }
        }
        val observe = LiveEventBus.get<Any>("event_start_scroll_to_top2")
        observe.observe(this) {
            // Resetting the sum makes the next scroll events measure from the top again.
            totalScrollY = 0
            val scrollView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            val count = scrollView?.adapter?.itemCount ?: 0
            // For lists longer than 25 items, a jump to position 13 comes first, so the smooth
            // scroll covers only a short distance.
            if (count > 25) {
                val recyclerView =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView?.scrollToPosition(13)
            }
            // The 10 ms delay lets the jump apply before the smooth scroll to position 0 begins.
            runOnUiDelay(10L) {
                val recyclerView =
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * The param goes back out under the same key that onCreate reads, now carrying the clicked
     * song id.
     */
    private fun startMusicPlayerActivity() {
        val bundle = Bundle()
        bundle.putParcelable("key_audio_song_from_class_tab_param", mClassesTabViewParam)

        ARouter.getInstance().build("/expand/MusicPlayerActivity")
            .withBundle("bundle_name", bundle)
            .withTransition(R.anim.push_enter, 0)
            .navigation(activity)
    }
}

/**
 * This is an extension on an existing instance: it sets arguments on the receiver and returns that
 * same fragment.
 */
internal fun ClassTabItemFragment.newInstance(
    detailList: ArrayList<Detail>,
    classId: String,
    totalCount: Int,
    classesTabViewParam: ClassesTabViewParam,
): ClassTabItemFragment {
    return apply {
        arguments = Bundle().apply {
            putParcelableArrayList("data_list", detailList)
            putString("class_id", classId)
            putInt("total_count", totalCount)
            putParcelable("key_audio_song_from_class_tab_param", classesTabViewParam)
        }
    }
}
