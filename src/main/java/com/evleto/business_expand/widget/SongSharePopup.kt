/*
 * Shows a bottom-up share sheet for one song. showDialog stores the SongInfo and opens the dialog.
 * Each share row calls share() with type 0 (ll_wechat) or 1 (ll_moment) and then dismisses.
 * share() builds a title, description, page URL and cover image from the stored song, hands them
 * to WXUtils and reports the result in a toast.
 */
package com.evleto.business_expand.widget

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast

class SongSharePopup(
    private val activity: Activity,
    private val shareType: String = "RADIO_STATION"
) :
    BaseBottomUpDialog(activity) {

    private var songInfo: SongInfo? = null
    private var songDes: String = "这首儿歌很适合宝宝磨耳朵，快来听听~"
    private var stationDes: String = "启蒙电台对宝贝学习英语帮助很大，快来听听~"
    /**
     * True only when shareType is "RADIO_SET". With the default value it is false, so the song
     * description and song URL are used.
     */
    private var isAudioStation: Boolean = shareType == "RADIO_SET"

    override fun getLayoutId(): Int {
        return R.layout.expand_dialog_share
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            share(0)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_moment).setOnClickListener {
            share(1)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    private fun share(type: Int) {
        // If showDialog was never called, songInfo is null and nothing is shared, although the
        // click still dismisses the dialog.
        songInfo?.let {
            val title = "${it.musicName}-波比星球"
            val decs = if (isAudioStation) {
                stationDes
            } else {
                songDes
            }
            val url = if (isAudioStation) {
                // The station link needs stationId as well as slideId, while the song link uses
                // slideId only.
                H5Constant.getAudioStationShare(it.slideId.toString(), it.stationId)
            } else {
                H5Constant.getChildrenSongShare(it.slideId.toString())
            }
            val imageUrl = it.coverUri
            WXUtils.getInstance().share(
                activity,
                type,
                0,
                title,
                decs,
                imageUrl,
                url,
                null,
                object : WXUtils.WXCallback {
                    override fun onSuccess(data: Any?) {
                        showToast("分享成功")
                    }

                    override fun onError(msg: String?) {
                        // Falls back to a fixed failure message when the error has no text.
                        showToast(msg ?: "分享失败")
                    }
                })
        }
    }

    fun showDialog(songInfo: SongInfo) {
        this.songInfo = songInfo
        show()
    }
}
