/*
 * Shows the details of one radio station, identified by the radio_station_code argument, and hosts
 * its programme list in a bottom sheet. loadData shows a loading dialog and asks
 * RadioStationViewModel for the station. The stationInfo observer then dismisses the dialog, makes
 * the root visible, fills the header and hands the list rows to RadioPlayListLayout. The list's
 * selected item follows MusicPlayUtil both when data arrives and whenever the music_is_paying
 * event fires. A start_music_activity event opens the music player after a login check, and
 * view-model errors only close the dialog.
 */
package com.evleto.business_expand.ui.radio

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.expand.R
import com.evleto.business_expand.ui.viewmodel.RadioStationViewModel
import com.evleto.business_expand.widget.radio.RadioPlayListLayout
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * 电台播放详情
 */
class RadioStationFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.expand_fragment_radio_station
    private val mViewModel by viewModels<RadioStationViewModel>()

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun getTitle(): String = getString(R.string.expand_radio_station_fragment_title)

    override fun initTitleBar() {
        super.initTitleBar()
        setTitleBackgroundColor(R.color.color_fffbe6)
    }

    /**
     * Empty until initParam runs; loadData treats a blank code as a parameter error instead of
     * requesting data.
     */
    private var stationCode: String = ""

    override fun initParam() {
        stationCode = arguments?.getString("radio_station_code") ?: ""
    }

    override fun initView() {
        view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply {
            // Posting defers the sizing until cl_root has been laid out, so its height is a real
            // measured value rather than zero.
            this.post {
                val rootHeight =
                    view!!.findViewById<CoordinatorLayout>(R.id.cl_root).height.toFloat()
                // 半展开比例，底部预留 255dp
                var ratio = 1f - dp2px(255f) / rootHeight
                // A short screen can push the ratio below 0.5, and BottomSheetBehavior needs a
                // ratio below 1. Example at 3x density: a 2000px root gives 1 - 765/2000 ≈ 0.62,
                // kept, while a 1200px root gives ≈ 0.36, raised to 0.5.
                if (ratio < 0.5f || ratio == 1f) ratio = 0.5f
                // 状态栏高度 + header 高度(包括 margin)
                val offsetExpand = ImmersionBar.getStatusBarHeight(this@RadioStationFragment) + dp2px(50f) - dp2px(19f)
                // 将布局高度设置为 rootHeight - offsetExpand，即全展开时的高度
                view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout).apply { layoutParams.height = rootHeight.toInt() - offsetExpand }
                // This runs after the height is set, so the sheet's expanded, half-expanded and
                // peek states are all computed against the resized list layout.
                BottomSheetBehavior.from(view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)).apply {
                    // 收起时底部露出的部分高度
                    peekHeight = dp2px(150f)

                    // 当内容高度小于弹窗高度时是否自动调整高度
                    isFitToContents = false
                    // 半展开时的高度比例
                    halfExpandedRatio = ratio
                    // 全展开时顶部露出一部分
                    expandedOffset = offsetExpand
                    // 设置默认半屏
                    state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
        }
    }

    override fun initViewObservable() {
        // The Bundle carried by the event is forwarded unchanged to the player under bundle_name.
        LiveEventBus.get("start_music_activity", Bundle::class.java).observe(this) {
            // The click is recorded before the login check, so it is counted even when navigation
            // is stopped.
            SensorsEventUtil.onClickEvent("app_resources_fm_btn_click")
            if (checkNeedLogin()) return@observe
            activity?.let { ctx ->
                ARouter.getInstance()
                    .build("/expand/MusicPlayerActivity")
                    .withTransition(R.anim.push_enter, 0)
                    .withBundle("bundle_name", it)
                    .navigation(ctx)
            }
        }
        // Each station response rebuilds the whole screen, so a repeated emission simply
        // overwrites the previous values.
        mViewModel.stationInfo.observe(this) { info ->
            loadingDialog.dismiss()
            view!!.findViewById<CoordinatorLayout>(R.id.cl_root)?.let { ct ->
                ct.visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.tv_station_name)?.let {
                it.text = info.name
            }
            view!!.findViewById<TextView>(R.id.tv_radio_play_count)?.let {
                it.text = info.viewCountFormatByWan
            }
            view!!.findViewById<ImageView>(R.id.iv_radio_cover)?.let {
                it.loadRoundCornerImage(
                    info.cover.resize(102, 102),
                    radius = 10,
                    defaultHolder = R.drawable.expand_ic_radio_default_cover
                )
            }
            view!!.findViewById<TextView>(R.id.tv_radio_introduction)?.let {
                it.text = info.introduction
            }
            // Without a teacher, the anchor avatar and summary keep whatever the layout already
            // shows.
            info.teacher?.let { t ->
                view!!.findViewById<QMUIRadiusImageView>(R.id.iv_anchor_avatar)?.let { tv ->
                    tv.loadRoundCornerImage(t.avatar.resize(98, 98), radius = 10)
                }
                view!!.findViewById<TextView>(R.id.tv_anchor_summary)?.let { tv ->
                    tv.text = t.introduction
                }
            }
            view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply {
                // The station id is passed as text alongside the rows, and a null slidesInfo or
                // rows becomes a null list.
                setData(info.slidesInfo?.rows?.toMutableList(), info.id.toString(), this@RadioStationFragment)
            }
            // The selection is only synced while something is playing. A SongInfo with an empty
            // stationId clears it, and a non-SongInfo leaves it untouched.
            if (MusicPlayUtil.isPlaying) {
                val playingSongInfo = MusicPlayUtil.playingSongInfo
                if (playingSongInfo is SongInfo) {
                    if (playingSongInfo.stationId.isNotEmpty()) {
                        view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply {
                            this.checkIsSelect(playingSongInfo)
                        }
                    } else view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply { this.checkIsSelect(null) }
                }
            }
        }
        // A null payload clears the selection. Any other payload re-reads the current song from
        // MusicPlayUtil instead of using the payload itself.
        LiveEventBus.get<Any>("music_is_paying").observe(this) {
            if (it == null) {
                view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply {
                    this.checkIsSelect(null)
                }
            } else {
                val playingSongInfo = MusicPlayUtil.playingSongInfo
                if (playingSongInfo is SongInfo) {
                    if (playingSongInfo.stationId.isNotEmpty()) {
                        view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply {
                            this.checkIsSelect(playingSongInfo)
                        }
                    } else view!!.findViewById<RadioPlayListLayout>(R.id.radio_list_layout)?.apply { this.checkIsSelect(null) }
                }
            }
        }
        // Only the dialog is closed on error, so the root keeps its current visibility.
        mViewModel.error.observe(this) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Created on first use, which is normally the show call in loadData.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog() }

    override fun loadData() {
        // The dialog is shown before the code is checked, and it is shown only while the fragment
        // is attached to an activity.
        activity?.let { loadingDialog.show(it) }
        if (stationCode.isNotBlank()) {
            mViewModel.getRadioStationInfo(stationCode)
        } else {
            showToast("参数错误")
        }
    }

    override fun useCustomLayout(): Boolean = true
}
