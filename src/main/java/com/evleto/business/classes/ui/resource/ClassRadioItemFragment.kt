/*
 * Shows one page of radio stations in a list and opens the music player when a station is tapped.
 * onCreate reads the station list, class id and total count from the arguments written by
 * newInstance. onViewCreated hands them to RadioStationAdapter. It then highlights the station
 * that is playing, through checkIsSelect. While the fragment's lifecycle is active, each
 * music_is_paying event sets that highlight again: it is cleared on a null payload, and otherwise
 * taken from the song MusicPlayUtil reports as playing.
 */
package com.evleto.business.classes.ui.resource

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.resource.adapter.RadioStationAdapter
import com.evleto.component.core.base.bean.ClassRadioSongInfo
import com.evleto.component.core.base.bean.RadioInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.base.paging.RecyclerViewAtViewPager2
import com.evleto.component.core.utils.MusicPlayUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlin.properties.Delegates

/**
 * @Description 电台分页页面
 *
 */

class ClassRadioItemFragment : Fragment() {


    companion object {

        const val EVENT_PLAY_VIDEO = "radio_video_play_event"

    }

    /**
     * Set in onCreate; reading it or dataList before that throws.
     */
    private lateinit var classId: String
    private lateinit var dataList: ArrayList<RadioInfo>
    /**
     * Delegates.notNull throws IllegalStateException if read before onCreate assigns it.
     */
    private var totalCount by Delegates.notNull<Int>()

    //电台适配器
    private val radioAdapter by lazy { RadioStationAdapter(context) }
    // 权限申请
    private val mRxPermissions by lazy { RxPermissions(this) }
    /**
     * checkPermission checks only the first entry, but requests every entry.
     */
    private val mReadPhonePermission = arrayOf(Manifest.permission.READ_PHONE_STATE)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.classes_fragment_radio_item, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty list, an empty class id and a count of 0.
        dataList = arguments?.getParcelableArrayList("data_list") ?: arrayListOf()
        classId = arguments?.getString("class_id") ?: ""
        totalCount = arguments?.getInt("total_count") ?: 0
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        requireView().findViewById<RecyclerViewAtViewPager2>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = radioAdapter
        }
        // Called after the adapter is attached, so the first data shows without a separate
        // refresh.
        radioAdapter.setData(dataList, classId, totalCount)


        //音乐在播放时，刷新界面
        if (MusicPlayUtil.isPlaying()) {
            (MusicPlayUtil.getPlayingSongInfo() as? SongInfo)?.run {
                // A non-empty classForStationId marks the song as station playback. Other songs
                // clear the highlight. If the playing item is not a SongInfo, nothing changes.
                if (classForStationId.isNotEmpty()) {
                    radioAdapter.checkIsSelect(this)
                } else {
                    radioAdapter.checkIsSelect(null)
                }
            }
        }

        //播放电台
        radioAdapter.setOnItemClickListener { data ->
            startMusicPlayerActivity(ClassRadioSongInfo(classId, data))
        }

        //刷新电台数据
        LiveEventBus.get<Any>("music_is_paying").observe(this, Observer {
            // The payload is used only to tell stop from play; the song itself is always read
            // again from MusicPlayUtil.
            if (it == null) {
                radioAdapter.checkIsSelect(null)
            } else {
                (MusicPlayUtil.getPlayingSongInfo() as? SongInfo)?.run {
                    if (classForStationId.isNotEmpty()) {
                        radioAdapter.checkIsSelect(this)
                    } else {
                        radioAdapter.checkIsSelect(null)
                    }
                }
            }
        })

    }

    /**
     * Returns the grant state at once. When it is not granted, it returns false while the request
     * runs, and the player opens later only if the user grants.
     */
    private fun checkPermission(classSongInfo: ClassRadioSongInfo): Boolean {
        val hasPermission = mRxPermissions.isGranted(mReadPhonePermission[0])
        if (!hasPermission) {
            mRxPermissions.requestEachCombined(*mReadPhonePermission).subscribe { permission ->
                if (permission.granted) {
                    startMusicPlayerActivity(classSongInfo)
                }
            }
        }
        return hasPermission
    }

    private fun startMusicPlayerActivity(classRadioSongInfo: ClassRadioSongInfo) {
        // The player reads the song under class_radio_song_info and uses RADIO_SET as its start
        // type. It enters with push_enter and no exit animation.
        ARouter.getInstance().build("/expand/MusicPlayerActivity").apply {
            withBundle("bundle_name", Bundle().apply {
                putParcelable("class_radio_song_info", classRadioSongInfo)
                putString("fragment_start_type", "RADIO_SET")
            })
            withTransition(R.anim.push_enter, 0)
            navigation(activity)
        }
    }




}
