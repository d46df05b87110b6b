/*
 * Shows one page of class course entries in a vertical list and opens the music player when an
 * entry is tapped. The entries, class ID and total count arrive as arguments read in onCreate, so
 * the view setup in onViewCreated depends on onCreate having run first. A bus event keyed
 * "music_is_paying" updates which entry the adapter marks as playing. Lifecycle callbacks are
 * forwarded to SensorsData tracking.
 */
package com.evleto.business.classes.ui.resourcecourse

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassCourseAdapter
import com.evleto.component.core.base.bean.ClassCourseSongInfo
import com.evleto.component.core.base.bean.DetailInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.base.paging.RecyclerViewAtViewPager2
import com.evleto.component.core.utils.MusicPlayUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlin.properties.Delegates

/**
 *  ================================================
 *  <p>
 *  Function: 班级课程
 *  <P>
 *  ================================================
 */
class ClassCourseItemFragment : Fragment() {
    /**
     * Built on first use in onViewCreated, so the context is already attached, and that same
     * adapter serves every later call.
     */
    private val songAdapter by lazy {
        ClassCourseAdapter(
            context = context
        )
    }


    /**
     * Reading this before onCreate assigns it throws IllegalStateException from the notNull
     * delegate.
     */
    private var totalCount: Int by Delegates.notNull()
    private lateinit var dataList: java.util.ArrayList<DetailInfo>
    private lateinit var classId: String

    private val mRxPermissions by lazy {
        RxPermissions(this)
    }
    private val mReadPhonePermission = arrayOf(
        Manifest.permission.READ_PHONE_STATE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones newInstance writes; missing arguments fall back to an empty
        // list, an empty class ID and a count of 0.
        dataList = arguments?.getParcelableArrayList("data_list") ?: ArrayList()
        classId = arguments?.getString("class_id") ?: ""
        totalCount = arguments?.getInt("total_count") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.classes_fragment_course_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val recyclerView = requireView().findViewById<RecyclerViewAtViewPager2>(R.id.recyclerView)

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = songAdapter
        }

        songAdapter.setData(dataList, totalCount)

        // The clicked value is converted with toInt and paired with classId to form the song info
        // handed to the player.
        songAdapter.setOnItemClickListener {
            startMusicPlayerActivity(ClassCourseSongInfo(classId, it.toInt()))
        }

        // Tied to the fragment's lifecycle: a null event clears the highlight, and any other value
        // looks up the current song, where a result that is not a SongInfo also clears it through
        // as?.
        LiveEventBus.get<Any>("music_is_paying").observe(this) {
            if (it == null) {
                songAdapter.setPlayingSongInfo(null)
            } else {
                songAdapter.setPlayingSongInfo(MusicPlayUtil.getPlayingSongInfo() as? SongInfo)
            }
        }

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun checkPermission(classCourseSongInfo: ClassCourseSongInfo): Boolean {
        val isGranted = mRxPermissions.isGranted(mReadPhonePermission[0])
        if (!isGranted) {
            mRxPermissions.requestEachCombined(*mReadPhonePermission)
                .subscribe { permission ->
                    if (permission.granted) {
                        startMusicPlayerActivity(classCourseSongInfo)
                    }
                }
        }
        return isGranted
    }


    /**
     * Packs the song info and the start type COURSE_AUDIO into one bundle under bundle_name, then
     * navigates to the player route with push_enter as the enter animation and no exit animation.
     */
    private fun startMusicPlayerActivity(classCourseSongInfo: ClassCourseSongInfo) {
        val bundle = Bundle()
        bundle.putParcelable("class_course_song_info", classCourseSongInfo)
        bundle.putString(
            "fragment_start_type",
            "COURSE_AUDIO"
        )
        ARouter.getInstance().build("/expand/MusicPlayerActivity")
            .withBundle("bundle_name", bundle)
            .withTransition(R.anim.push_enter, 0)
            .navigation(activity)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
