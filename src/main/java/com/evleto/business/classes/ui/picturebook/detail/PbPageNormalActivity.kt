/*
 * Shows one picture book's detail screen: the cover, a download button, and read and dubbing
 * entries that open PbDetailActivity. The id and source come from a nested "bundle_name" bundle in
 * the intent. Each resume asks PbViewModel for the detail. The detail observer then requests the
 * record, and the record observer runs initData, so the screen is built only after both have
 * arrived. initData runs checkDownload off the main thread, and its callback chooses between the
 * download button and the read and dubbing controls, then fills in the dubbing state. The
 * observers, the click handlers and the helpers share mDetailBean, mVoiceDetailBean, isFinishPlay,
 * showBtnAnim and isDownloadingOrZip.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.business.classes.data.bean.PbVoiceResponseBean
import com.evleto.business.classes.ui.picturebook.PbViewModel
import com.evleto.business.classes.ui.picturebook.util.PbAnimUtil
import com.evleto.business.classes.ui.picturebook.widget.PbLoadingView
import com.evleto.business.classes.util.ShadowUtil
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.video.videoplayer.VideoSharePopup
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.imageloader.extensions.loadImage
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 绘本详情页
 */
class PbPageNormalActivity : BaseFragmentActivity() {

    /**
     * Set by collect() before the request is sent and read when mCollectResult arrives, to tell an
     * add result from a delete result.
     */
    private var mIsToCollect: Boolean = false
    private var mDetailBean: PbDetailBean? = null
    private var mVoiceDetailBean: PbVoiceResponseBean? = null
    private val mViewModel: PbViewModel by viewModels()

    var sharePopup: VideoSharePopup? = null
    /**
     * Set only by a tap on the download button, so the button-swap animation plays once after a
     * user download and not on every resume's check.
     */
    private var showBtnAnim: Boolean = false

    /**
     * Blocks a second download while one is running; checkDownload's callback clears it whenever
     * it reports.
     */
    internal var isDownloadingOrZip = false
    private var isFinishPlay = false //是否完成配音
    /**
     * These two shares add up to 100.
     */
    internal val downloadRate = 90
    internal val unzipRate = 10

    private var mId = ""
    private var pbDetailFrom = ""
    private val pbAnimUtil: PbAnimUtil by lazy(PbPageNormalActivityPbAnimUtilInitializer)

    /**
     * initParam must run before initView, because initView's updateShareAndCollectInMainPage reads
     * pbDetailFrom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen(this)
        MusicPlayUtil.stopMusicPlayIfPlaying()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.classes_pb_page_normal)
        initParam()
        initView()
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        fullScreen(this)
        // Refetching on every resume updates the collect, download and dubbing state after
        // returning from the reading or dubbing screen.
        mViewModel.getPbDetail(mId)
    }

    override fun isAdaptLandScape() = true

    /**
     * Reads the id and source from the nested bundle. When the extras or the bundle are absent,
     * mId stays "" with no toast. startPbRecordActivity then does nothing, because it needs a
     * non-empty id.
     */
    private fun initParam() {
        var extras = intent.extras
        if (extras != null) {
            var bundle: Bundle? = extras.getBundle("bundle_name")
            if (bundle != null) {
                mId = bundle.getString("pb_id", "")
                pbDetailFrom = bundle.getString("pb_from", "")
                if (TextUtils.isEmpty(mId)) {
                    showToast("数据有误，请稍候重试..", true)
                }
            }
        }
    }

    private fun initView() {
        val screenClickLayout = findViewById<ConstraintLayout>(R.id.cl_root)
        // Tapping anywhere on the root reapplies full screen, for example after system bars
        // reappear.
        screenClickLayout?.setNoFastClick {
            fullScreen(this)
        }
        var qmuiRelativeLayout = findViewById<QMUIRelativeLayout>(R.id.fl_cover_pb)
        ShadowUtil.setShadow(qmuiRelativeLayout, 20f)
        // The tap does nothing until the detail with a non-null resourceZipUrl has loaded.
        findViewById<PbLoadingView>(R.id.pb_download_btn)?.setNoFastClick {
            mDetailBean?.resourceZipUrl?.let {
                showBtnAnim = true
                downloadPictureBook(it)
            }
        }
        findViewById<ImageView>(R.id.iv_pb_back)?.setNoFastClick {
            onBackPressedSupport()
        }
        findViewById<ImageView>(R.id.iv_pb_share)?.setNoFastClick {
            share()
        }
        findViewById<ImageView>(R.id.iv_pb_collect)?.setNoFastClick {
            collect()
        }
        findViewById<LinearLayout>(R.id.ll_read_book)?.setNoFastClick {
            startPbRecordActivity(1)
        }

        updateShareAndCollectInMainPage()

    }

    private fun initViewModel() {
        // The detail alone does not draw the screen; it triggers the record lookup, whose result
        // then drives initData.
        mViewModel.mDetailBean.observe(this, Observer {
            mDetailBean = it
            mViewModel.findRecord(mId)
        })
        mViewModel.mVoiceDetailBean.observe(this, Observer {
            mVoiceDetailBean = it
            initData()
        })
        // A true result flips the local isCollected and the icon, so the next collect() sends the
        // opposite status. A false result only shows a toast and leaves both unchanged.
        mViewModel.mCollectResult.observe(this, Observer {
            if (it) {
                if (mIsToCollect) {
                    showToast("收藏成功", true)
                    mDetailBean?.isCollected = true
                    findViewById<ImageView>(R.id.iv_pb_collect).isSelected = true
                } else {
                    showToast("取消收藏", true)
                    mDetailBean?.isCollected = false
                    findViewById<ImageView>(R.id.iv_pb_collect).isSelected = false
                }
            } else {
                if (mIsToCollect) {
                    showToast("收藏失败", true)
                } else {
                    showToast("取消收藏", true)
                }
            }
        })
    }

    /**
     * Only runs when the detail is present. The icon's selected state mirrors isCollected from the
     * server.
     */
    private fun initData() {
        mDetailBean?.let {
            findViewById<ImageView>(R.id.iv_cover_pb)?.loadImage(
                it.cover,
                R.drawable.general_image_placeholder_banner
            )
            findViewById<ImageView>(R.id.iv_pb_collect)?.isSelected = it.isCollected
            checkDownload()
        }
    }

    /**
     * Runs when data arrives and again from the download helpers. With true, the read entry shows
     * and the download button is hidden and disabled. The dubbing entry shows only if
     * supportDubbing is true. With false, download is the only action shown.
     */
    internal fun checkDownload() {
        checkIsDownloaded(mDetailBean?.resourceZipUrl) {
            isDownloadingOrZip = false
            if (it) {
                findViewById<LinearLayout>(R.id.ll_read_book)?.visibility = View.VISIBLE
                findViewById<PbLoadingView>(R.id.pb_download_btn)?.visibility =
                    View.GONE
                findViewById<PbLoadingView>(R.id.pb_download_btn)?.isEnabled =
                    false
                if (mDetailBean?.supportDubbing == true) {
                    findViewById<LinearLayout>(R.id.ll_audio_record)?.visibility =
                        View.VISIBLE
                    if (showBtnAnim) {
                        // The animation runs only for a user-started download on a book that
                        // supports dubbing. In both cases showBtnAnim is reset so it does not
                        // repeat.
                        pbAnimUtil.hideDownloadBtn(this@PbPageNormalActivity, findViewById(R.id.pb_download_btn))
                        pbAnimUtil.showTransXAnim(
                            this@PbPageNormalActivity,
                            findViewById(R.id.ll_read_book),
                            findViewById(R.id.ll_audio_record)
                        )
                        showBtnAnim = false
                    }
                }
                // Runs even when dubbing is unsupported, so the stars and cover playback can still
                // show for an existing record.
                initVoiceData()
            } else {
                findViewById<PbLoadingView>(R.id.pb_download_btn)?.isEnabled = true
                findViewById<PbLoadingView>(R.id.pb_download_btn)?.visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_read_book)?.visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_audio_record)?.visibility =
                    View.GONE

            }
        }
    }

    /**
     * Handles three states: no record, a record still being dubbed, and a finished record. Each
     * state rebinds the dubbing and cover clicks, so handlers from an earlier resume are replaced.
     */
    private fun initVoiceData() {
        var voiceRecord = mVoiceDetailBean?.voiceRecord
        var voiceList = mVoiceDetailBean?.voiceList

        if (voiceRecord != null) {
            if (voiceRecord.isFinishPlay == true) {//配完音
                // isFinishPlay is passed on to PbDetailActivity through startPbDetailActivity's
                // bundle.
                isFinishPlay = true
                findViewById<LinearLayout>(R.id.ll_audio_record)?.setNoFastClick {
                    PbStarUtil.getInstance().clear()
                    // Star state is cleared before the dubbing screen reopens.
                    startPbRecordActivity(2)
                }
                findViewById<ImageView>(R.id.iv_dubbing)?.isSelected = true
                findViewById<TextView>(R.id.tv_dubbing)?.isSelected = true
            } else {
                isFinishPlay = false
                findViewById<LinearLayout>(R.id.ll_audio_record)?.setNoFastClick(
                    PbPageNormalActivityUnreadBookDubbingClick
                )
                findViewById<ImageView>(R.id.iv_dubbing)?.isSelected = false
                findViewById<TextView>(R.id.tv_dubbing)?.isSelected = false
            }
            // Playback and stars need a finished voice and at least one voice item. Finished
            // dubbing alone is not enough.
            if (voiceRecord.isFinishVoice == true && voiceList != null && voiceList.size > 0) { //有配音有语音
                findViewById<ImageView>(R.id.iv_play_dubbing)?.visibility = View.VISIBLE
                voiceRecord.starAvgCount?.toInt()?.let { it ->
                    findViewById<LinearLayout>(R.id.ll_star_pb_detail)?.visibility =
                        View.VISIBLE
                    // Fills the first three children of the star row. For example, starAvgCount 2
                    // selects children 0 and 1 but not 2. A value of 3 or more selects all three,
                    // and 0 or less selects none.
                    for (i in 0..2) {
                        findViewById<LinearLayout>(R.id.ll_star_pb_detail)?.getChildAt(i)?.isSelected =
                            i < it
                    }
                }
                findViewById<QMUIRelativeLayout>(R.id.fl_cover_pb)?.setNoFastClick {
                    startPbRecordActivity(3)
                }
            } else {//未配完音或无语音
                // The listener is removed so an earlier playback binding cannot open page type 3
                // once the condition no longer holds.
                findViewById<QMUIRelativeLayout>(R.id.fl_cover_pb)?.setOnClickListener(null)
            }
        } else {//无配音
            findViewById<LinearLayout>(R.id.ll_star_pb_detail)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play_dubbing)?.visibility = View.GONE
            isFinishPlay = false
            findViewById<LinearLayout>(R.id.ll_audio_record)?.setNoFastClick(
                PbPageNormalActivityNoRecordDubbingClick
            )
            findViewById<ImageView>(R.id.iv_dubbing)?.isSelected = false
            findViewById<TextView>(R.id.tv_dubbing)?.isSelected = false
            findViewById<QMUIRelativeLayout>(R.id.fl_cover_pb)?.setOnClickListener(null)
        }
    }

    /**
     * With no detail it shows a toast and never calls block, so the buttons keep their last state
     * and isDownloadingOrZip is not reset. Otherwise PbHelper.checkIsDownload runs on the IO
     * scheduler, and block gets the result on the main thread.
     */
    private fun checkIsDownloaded(url: String?, block: ((Boolean) -> Unit)? = null) {
        if (mDetailBean == null) {
            showToast("数据有误，请稍候重试..", true)
            return
        }
        Observable.just(1)
            .subscribeOn(Schedulers.io())
            .map {
                PbHelper.checkIsDownload(url, mDetailBean!!)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                block?.invoke(it)
            }
    }

    /**
     * The storage permission check comes first. The isDownloadingOrZip guard is checked inside the
     * grant callback, so only a granted request can start PbHelper.download. Every outcome
     * reapplies full screen, because the permission dialog can show the system bars.
     */
    private fun downloadPictureBook(url: String) {
        val storageGranted: () -> Unit = {
            fullScreen(this)
            if (isDownloadingOrZip) {
                showToast("正在下载，请稍后...", true)
            } else {
                isDownloadingOrZip = true
                PbHelper.download(
                    url,
                    PbPageNormalActivityDownloadProgress(this),
                    PbPageNormalActivityDownloadError(this)
                )
            }
        }
        PermissionUtil.checkGranted(
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
            this,
            "小鹿乐园想获取存储权限，用于读取、保存图片或资源。",
            "请在设置页权限管理中允许读写存储后重试。",
            grantCallback = storageGranted,
            deniedCallback = { fullScreen(this) },
            cancelCallback = { fullScreen(this) }
        )
    }

    /**
     * 跳转至绘本阅读或录视频
     */
    private fun startPbRecordActivity(pageType: Int) {
        if (mId.isNotEmpty() && mDetailBean != null) {
            if (pageType == 2) {
                // Only page type 2 needs storage and microphone. No denied callback is passed
                // here, so a refusal simply does not open the screen.
                PermissionUtil.checkGranted(
                    arrayOf(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.RECORD_AUDIO"
                    ),
                    this,
                    "小鹿乐园想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于暂存录音文件。",
                    "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。",
                    grantCallback = { startPbDetailActivity(pageType) }
                )
            } else {
                startPbDetailActivity(pageType)
            }
        }
    }

    /**
     * Builds the same nested "bundle_name" layout that initParam reads, so the next screen gets
     * the id, source, page type, finish flag, detail and the voice list, which may be null.
     */
    private fun startPbDetailActivity(pageType: Int) {
        val bundle = Bundle()
        bundle.putString("pb_id", mId)
        bundle.putString("pb_from", pbDetailFrom)
        bundle.putInt("page_type", pageType)
        bundle.putBoolean("is_finish_play", isFinishPlay)
        bundle.putParcelable("page_detail_bean", mDetailBean)
        bundle.putParcelableArrayList("page_voice_list", mVoiceDetailBean?.voiceList)
        val mBundle = Bundle()
        mBundle.putBundle("bundle_name", bundle)
        val intent = Intent(this@PbPageNormalActivity, PbDetailActivity::class.java)
        intent.putExtras(mBundle)
        startActivity(intent)
    }

    /**
     * 分享
     */
    private fun share() {
        mDetailBean?.let {
            val name = it.name ?: ""
            val id = it.id.toString()
            val cover = it.cover ?: ""
            // Share only works once the detail has loaded. Missing name and cover are passed as
            // "".
            sharePopup = VideoSharePopup(2, this, name, id, cover)
            sharePopup?.show()
        }
    }

    /**
     * 收藏
     */
    private fun collect() {
        // The status comes from the current isCollected: a collected book sends "DELETE",
        // otherwise "ADD". mIsToCollect records the choice so the result observer can pick the
        // right toast.
        mDetailBean?.let {
            val status: String
            if (it.isCollected) {
                mIsToCollect = false
                status = "DELETE"
            } else {
                mIsToCollect = true
                status = "ADD"
            }
            mViewModel.collectPb(mId, "", status, "CARTOON")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are also passed to WXUtils after the default handling.
        WXUtils.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The share icon is hidden when the source is "my_collection" or "pb_collection". Any other
     * source, including an empty one, shows both share and collect.
     */
    private fun updateShareAndCollectInMainPage() {
        //主页面的收藏和分享
        when {
            "my_collection" == pbDetailFrom -> {
                fromMyCollectionListFragment()
            }
            "pb_collection" == pbDetailFrom -> {
                fromPbCollectionListFragment()
            }
            else -> {
                fromPbReadListFragment()
            }
        }
    }

    /**
     * 我的收藏只有收藏
     */
    private fun fromMyCollectionListFragment() {
        findViewById<ImageView>(R.id.iv_pb_share).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_pb_collect).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * 绘本收藏只有收藏
     */
    private fun fromPbCollectionListFragment() {
        findViewById<ImageView>(R.id.iv_pb_share).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_pb_collect).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * 绘本阅读有分享和收藏
     */
    private fun fromPbReadListFragment() {
        findViewById<ImageView>(R.id.iv_pb_share).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_pb_collect).apply {
            visibility = View.VISIBLE
        }
    }
}
