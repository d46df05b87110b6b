/*
 * Hosts the home page's top view and fills a banner carousel that is inflated from a ViewStub on
 * the first showBanner call. Each banner tap is routed by its type and relationType to a video,
 * music, word, radio station, picture book, web or game screen. The fragment passed to showBanner
 * is kept and used for every navigation, so clicks that arrive before it is set do nothing.
 * Autoplay start and stop only take effect once the stub has inflated and the banner root is
 * visible.
 */
package com.evleto.business.home.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.home.R
import com.evleto.business.home.data.bean.BannerInfo
import com.evleto.business.home.data.bean.ExpandData
import com.evleto.component.core.base.bean.RadioSongInfo
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateActivity
import com.evleto.component.core.router.navigateBobbyGame
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.imageloader.extensions.loadBannerImage
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer
import me.jessyan.autosize.AutoSizeCompat

/**
 * 描述: 首页顶部的 banner 部分的视图处理
 */
class HomeTopViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until showBanner runs, so every navigation helper that goes through it is a no-op
     * before then.
     */
    private var mFragment: BaseFragment? = null
    private lateinit var mContext: Context

    /**
     * Set by the stub's inflate listener. It prevents a second inflate and gates the autoplay
     * controls.
     */
    private var isBannerInflate = false

    init {
        // Inflated without a root, so the layout root's own layout_ attributes are dropped and
        // addView gives it this FrameLayout's default params.
        addView(View.inflate(context, R.layout.home_layout_top_view, null))
        mContext = context
    }


    fun showBanner(data: ExpandData, fragment: BaseFragment) {
        this.mFragment = fragment
        //只填充一次
        if (!isBannerInflate) {
            // A ViewStub can inflate only once and is replaced in the hierarchy afterwards, so
            // after the first call this lookup is skipped through the flag.
            findViewById<ViewStub>(R.id.view_stub_banner)?.apply {

                //获取布局填充的对象
                setOnInflateListener { _, _ ->
                    isBannerInflate = true
                }

                inflate()
            }
        }

        // Runs on every call, so new data rebinds the pages and their click handlers capture the
        // latest ExpandData.
        initBanner(data)
    }

    /**
     * Density is converted before the parent builds params, so XML dimensions of children resolve
     * against an 812 design height on pads or a 375 design width on phones.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        // Pad 按高度适配，手机按宽度适配
        if (PadScreenAdaptUtil.isPad()){
            AutoSizeCompat.autoConvertDensityBaseOnHeight(resources, 812f)
        }else{
            AutoSizeCompat.autoConvertDensityBaseOnWidth(resources, 375f)
        }
        return super.generateLayoutParams(attrs)
    }

    private fun initBanner(data: ExpandData) {

        findViewById<FrameLayout>(R.id.fl_banner_root)?.visibility = View.VISIBLE
        // Overrides whatever height the layout declares with the value from PadScreenAdaptUtil.
        findViewById<XBanner>(R.id.banner)?.layoutParams?.apply {
            height = PadScreenAdaptUtil.getBannerHeight()
        }

        findViewById<XBanner>(R.id.banner)?.setPageTransformer(Transformer.Default)
        // Runs for each page view. The cast assumes every model in data.ads is a BannerInfo, and a
        // different type would throw here.
        findViewById<XBanner>(R.id.banner)?.loadImage { _, model, view, _ ->
            (model as BannerInfo).let { banner ->
                (view as ImageView).tag = null
                view.loadBannerImage(banner.image)
                view.setNoFastClick {
                    onBannerClick(banner, data)
                }
            }
        }
        // Each page is inflated from home_layout_banner_image, and its model comes from data.ads
        // in order.
        findViewById<XBanner>(R.id.banner)?.setBannerData(R.layout.home_layout_banner_image, data.ads)
    }


    /**
     * For "resource", relationId is sent as the resource id with no slide id. For "resourceSlide",
     * "-1" is sent as the resource id and relationId as the slide id. Unmatched types and relation
     * types are ignored.
     */
    internal fun onBannerClick(info: BannerInfo, data: ExpandData) {
        when (info.type) {
            "resource" -> {
                when (info.relationType) {
                    "ANIMATION",
                    "COURSE" -> {
                        startVideoActivity(info.relationId, info.relationType)
                    }

                    "RADIO_STATION" -> startMusicActivity(info.relationId, info.relationType)

                    "WORD_COLLECTION" -> startWordFragment(info.relationId)

                    "RADIO_SET" -> {
                        val bundle = Bundle()
                        bundle.putString("radio_station_code", info.relationId)
                        mFragment?.navigateFragment("/expand/RadioStationFragment", true, bundle)

                    }

                    else -> {
                    }
                }
            }
            // 指定网站
            "web" -> {
                // Appends the current user token and the gift course class id to the link, sending
                // an empty classId when giftCourseClassId is null.
                WebViewManager.startWebActivity(
                    mContext, info.link.urlFormat("userToken", AccountManager.getInstance().token)
                        .urlFormat("classId", data.giftCourseClassId ?: "")
                )
            }
            "resourceSlide" -> {
                when (info.relationType){
                    "ANIMATION", "COURSE" -> {
                        startVideoActivity("-1", info.relationType, info.relationId)
                    }

                    "RADIO_STATION" -> startMusicActivity("-1", info.relationType, info.relationId)
                    "RADIO_SET" -> startMusicActivity("-1", info.relationType, info.relationId)
                    "WORD_COLLECTION" -> startWordFragment("-1", info.relationId)
                    "CARTOON" -> {
                        //清除漫画阅读信息
                        PbStarUtil.getInstance().clear()
                        // Stored comic reading state is cleared first, so the detail page starts
                        // without it.
                        startPbDetailActivity(info.relationId)
                    }

                    else -> {}
                }
            }
            // 进入游戏
            "bobbyCabin" -> mFragment?.navigateBobbyGame()
            else -> {
            }
        }
    }

    /**
     * 开始轮播
     */
    fun startBannerAutoPlay() {
        // Both checks are needed because the banner views do not exist before inflation and the
        // root may be hidden.
        if (isBannerInflate && findViewById<FrameLayout>(R.id.fl_banner_root)?.visibility == View.VISIBLE) {
            findViewById<XBanner>(R.id.banner)?.startAutoPlay()
        }
    }

    /**
     * 停止轮播
     */
    fun stopBanner() {
        if (isBannerInflate && findViewById<FrameLayout>(R.id.fl_banner_root)?.visibility == View.VISIBLE) {
            findViewById<XBanner>(R.id.banner)?.stopAutoPlay()
        }
    }

    /**
     * 启动视频详情页
     * @param resourceId 视频ID
     * @param type ANIMATION-动画 COURSE-课程
     * @param slideId banner 的 ID
     */
    private fun startVideoActivity(resourceId: String, type: String, slideId: String = "") {

        // The slide id defaults to "", so plain resource banners send an empty banner_slide_id.
        val bundle = Bundle()
        bundle.putString("resource_id", resourceId)
        bundle.putString("resource_type", type)
        bundle.putString("banner_slide_id", slideId)
        bundle.putString("video_resource_from_extra", "resource_list")
        mFragment?.navigateActivity("/expand/VideoPlayerActivity", true, bundle, "bundle_name")

    }

    /**
     * 启动音乐详情页
     * @param resourceId 音乐ID
     * @param type 音乐类型
     * @param slideId banner 的 ID
     */
    private fun startMusicActivity(resourceId: String, type: String, slideId: String? = null) {
        // Both song parcelables carry the same id and slide id. The start type string is sent
        // alongside them.
        mFragment?.let {
            val bundle = Bundle()
            val resourceSongInfo = ResourceSongInfo(resourceId, bannerSlideId = slideId)

            val radioSongInfo = RadioSongInfo(resourceId, bannerSlideId = slideId)

            bundle.putParcelable("resource_song_info", resourceSongInfo)
            bundle.putParcelable("radio_song_info", radioSongInfo)
            bundle.putString("fragment_start_type", type)

            it.navigateActivity("/expand/MusicPlayerActivity", true, bundle, "bundle_name")
            // The push_enter animation is applied after navigation starts, and the outgoing screen
            // has no exit animation.
            it.activity?.overridePendingTransition(R.anim.push_enter, 0)
        }

    }


    /**
     * 启动绘本加载页
     * @param pbId 绘本ID
     */
    private fun startPbDetailActivity(pbId: String) {
        mFragment?.let {
            val bundle = Bundle()
            bundle.putString("pb_id", pbId)
            bundle.putString("pb_from", "pb_read_list")

            // The picture book page opens only when checkNeedLogin returns false.
            if (!it.checkNeedLogin()) {
                ARouter.getInstance().build("/class/PbPageNormalActivity")
                    .withBundle("bundle_name", bundle)
                    .navigation(it.activity)
            }
        }
    }


    /**
     * 启动单词游戏页面
     */
    private fun startWordFragment(resourceId: String, slideId: String = "") {
        // The target fragment is built first. The method returns without navigating if the route
        // gives no BaseFragment, the host fragment is null, or login is needed.
        val fragment = ARouter.getInstance().build("/expand/PlayWordFragment").navigation() as? BaseFragment
        (mFragment ?: return).let { fragment2 ->
            if (fragment == null) {
                return
            }
            if (fragment2.checkNeedLogin()) {
                return
            }
            val bundle = Bundle()
            bundle.putString("resource_id", resourceId)
            bundle.putString("banner_slide_id", slideId)
            // Arguments are attached before start, so the word fragment reads its resource id and
            // slide id from them.
            fragment.arguments = bundle
            fragment2.withDefaultVerticalAnimator().start(fragment)
        }

    }

}
