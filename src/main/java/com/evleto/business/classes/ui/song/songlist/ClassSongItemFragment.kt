/*
 * Page fragment that lists a class's songs in a RecyclerViewAtViewPager2. onCreate reads the
 * arguments set by newInstance (song list, class id, total count), and onViewCreated hands them to
 * ClassSongAdapter. Tapping an item opens the music player route with a ClassSongInfo built from
 * the class id and the tapped song id. The "music_is_paying" event bus channel keeps the adapter's
 * playing-song highlight in step with MusicPlayUtil. The remaining overrides only forward
 * lifecycle and visibility changes to the analytics helper.
 */
package com.evleto.business.classes.ui.song.songlist

import android.Manifest
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Detail
import com.evleto.business.classes.ui.adapter.ClassSongAdapter
import com.evleto.component.core.base.bean.ClassSongInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.base.paging.RecyclerViewAtViewPager2
import com.evleto.component.core.utils.MusicPlayUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlin.properties.Delegates
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.ArrayList

class ClassSongItemFragment : Fragment() {

    private lateinit var dataList: ArrayList<Detail>
    private lateinit var classId: String
    /**
     * Delegates.notNull throws if this is read before onCreate assigns it.
     */
    private var totalCount by Delegates.notNull<Int>()

    /**
     * Lazy, so the adapter is built on first use in onViewCreated, after the fragment has a
     * context.
     */
    private val songAdapter: ClassSongAdapter by lazy { ClassSongAdapter(context) }
    private val mRxPermissions: RxPermissions by lazy { RxPermissions(this) }
    private val mReadPhonePermission: Array<String> = arrayOf(Manifest.permission.READ_PHONE_STATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty list, an empty class id and a count of zero instead of
        // failing here.
        dataList = arguments?.getParcelableArrayList("data_list") ?: ArrayList()
        classId = arguments?.getString("class_id") ?: ""
        totalCount = arguments?.getInt("total_count") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.classes_fragment_song_item, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<RecyclerViewAtViewPager2>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = songAdapter
            songAdapter.setData(dataList, totalCount)
            songAdapter.setOnItemClickListener { classSongId ->
                // 点击整首播放
                startMusicPlayerActivity(ClassSongInfo(classId.toInt(), classSongId.toInt()))
            }
            // Observed with the fragment as lifecycle owner, and the payload only matters as null
            // or non-null; the song itself is always re-read from MusicPlayUtil.
            LiveEventBus.get<Any>("music_is_paying").observe(this) {
                if (it == null) {
                    songAdapter.setPlayingSongInfo(null)
                } else {
                    // The as? cast yields null when the current item is not a SongInfo, which
                    // clears the highlight just like a null event.
                    songAdapter.setPlayingSongInfo(MusicPlayUtil.getPlayingSongInfo() as? SongInfo)
                }
            }
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    /**
     * Returns the grant state at call time; when that is false, a request is made and the player
     * opens later from the callback only if the user grants it.
     */
    private fun checkPermission(classSongInfo: ClassSongInfo): Boolean {
        val granted = mRxPermissions.isGranted(mReadPhonePermission[0])
        if (!granted) {
            // requestEachCombined emits a single combined result that counts as granted only when
            // every listed permission is granted.
            mRxPermissions.requestEachCombined(*mReadPhonePermission).subscribe {
                if (it.granted) {
                    startMusicPlayerActivity(classSongInfo)
                }
            }
        }
        return granted
    }

    private fun startMusicPlayerActivity(classSongInfo: ClassSongInfo) {
        val bundle = Bundle()
        // The player receives this bundle under "bundle_name" and finds the song under
        // "class_song_info" inside it.
        bundle.putParcelable("class_song_info", classSongInfo)

        ARouter.getInstance()
            .build("/expand/MusicPlayerActivity")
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
