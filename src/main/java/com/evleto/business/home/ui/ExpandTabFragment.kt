/*
 * Runs the home resources tab: a row of entry buttons, a radio station list, a parent course list
 * and a two-column star baby grid. loadData asks HomeViewModel to fetch, and the homeInfo observer
 * fills all three adapters. It also caches stationId and starBabies, which the click handlers read
 * later. LiveEventBus events refetch on login or logout, open the video or music player, and keep
 * the highlighted station in step with the song now playing. onSupportVisible and
 * onSupportInvisible start and stop the Lottie animation and the banner autoplay as a pair.
 */
package com.evleto.business.home.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.home.R
import com.evleto.business.home.adapter.HomeStarBabyAdapter
import com.evleto.business.home.adapter.ParentCourseAdapter
import com.evleto.business.home.adapter.StationAdapter
import com.evleto.business.home.data.bean.ParentResource
import com.evleto.business.home.data.bean.StarBaby
import com.evleto.business.home.viewmodel.HomeViewModel
import com.evleto.business.home.widget.HomeTopViewLayout
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateActivity
import com.evleto.component.core.router.navigateBobbyGame
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.widget.AdDialog
import com.evleto.component.core.widget.GridItemDecoration
import com.evleto.component.core.widget.LinearItemDecoration
import com.evleto.general.core.base.BaseFragment
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup

class ExpandTabFragment : AppMVVMFragment() {
    override fun getTitle(): String? = null

    override fun getLayoutId() = R.layout.home_tab_fragment

    override fun useCustomLayout() = true

    /**
     * viewModels() scopes this HomeViewModel to the fragment, so the observers in
     * initViewObservable and loadData's fetch share one instance.
     */
    private val mViewModel: HomeViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    /**
     * Each adapter comes from a singleton initializer object and is built on first access, which
     * happens in initView or in the first homeInfo delivery.
     */
    private val stationAdapter: StationAdapter by lazy(ExpandTabFragmentStationAdapterInitializer)
    private val parentCourseAdapter: ParentCourseAdapter by lazy(ExpandTabFragmentParentCourseAdapterInitializer)
    private val startBabyAdapter: HomeStarBabyAdapter by lazy(ExpandTabFragmentStartBabyAdapterInitializer)
    /**
     * Stays empty until homeInfo arrives, and the "more station" click does nothing while it is
     * empty.
     */
    private var stationId = ""
    /**
     * Null until the first homeInfo. If a star baby is tapped before then, startFullScreenActivity
     * passes an empty second list.
     */
    private var starBabies: List<StarBaby>? = null

    override fun initView() {
        // findViewById is read as nullable, so a layout without this view simply gets no listener
        // instead of crashing.
        requireView().findViewById<LinearLayout?>(R.id.ll_read_books)?.setNoFastClick {
            navigateFragment("/class/PbReadFragment", false)
        }

        // The three resource buttons share navFragment and differ only in the resource_type string
        // they pass.
        requireView().findViewById<LinearLayout?>(R.id.ll_listen_music)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_song_btn_click")
            navFragment("RADIO_STATION")
        }
        requireView().findViewById<LinearLayout?>(R.id.ll_watch_cartoon)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_animation_btn_click")
            navFragment("ANIMATION")
        }

        requireView().findViewById<LinearLayout?>(R.id.ll_learn_english_word)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_word_btn_click")
            navFragment("WORD_COLLECTION")
        }

        requireView().findViewById<LinearLayout?>(R.id.ll_more_station)?.setNoFastClick {
            // This guard stops the radio station page from opening before homeInfo has supplied a
            // station code.
            if (stationId.isNotEmpty()) {
                SensorsEventUtil.onClickEvent("app_resources_fm_more_btn_click")
                val bundle = Bundle()
                bundle.putString("radio_station_code", stationId)
                navigateFragment(
                    "/expand/RadioStationFragment",
                    false,
                    bundle
                )
            }
        }
        requireView().findViewById<LinearLayout?>(R.id.ll_more_course)?.setNoFastClick {
            navFragment("COURSE")
        }
        requireView().findViewById<LinearLayout?>(R.id.ll_more_baby)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_star_baby_more_btn_click")
            // Unlike the other entries, this one navigates with a new fragment instance rather
            // than a route path.
            navigateFragment(StarBabyFragment(), false)
        }

        requireView().findViewById<LottieAnimationView?>(R.id.la_bobby_game)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_bobby_house_btn_click")
            navigateBobbyGame()
        }

        // If the fragment has no activity here, none of the lists get a layout manager or adapter,
        // and the star baby click listener is never set.
        activity?.let { act ->
            requireView().findViewById<RecyclerView?>(R.id.rv_station)?.run {
                layoutManager = LinearLayoutManager(act)
                // Nested scrolling is turned off for each list so it sends no nested-scroll events
                // to an enclosing scroll parent.
                isNestedScrollingEnabled = false
                addItemDecoration(
                    LinearItemDecoration(false, false, false, 0, 0, 6f.dp2px())
                )
                adapter = stationAdapter
            }
            requireView().findViewById<RecyclerView?>(R.id.rv_course)?.run {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(act)
                adapter = parentCourseAdapter
            }
            // The listener is set before the adapter is attached. It turns the clicked baby's
            // nickname, avatar and video into the VideoInfo that is played first.
            startBabyAdapter.setOnItemClickListener { starBaby ->
                SensorsEventUtil.onClickEvent(
                    "app_resources_star_baby_btn_click",
                    hashMapOf("baby" to starBaby.id)
                )
                startFullScreenActivity(VideoInfo(starBaby.nickname, starBaby.avatar, starBaby.video))
            }
            requireView().findViewById<RecyclerView?>(R.id.rv_baby)?.run {
                isNestedScrollingEnabled = false
                // The star babies are laid out two per row.
                layoutManager = GridLayoutManager(act, 2)
                addItemDecoration(
                    GridItemDecoration(0, 0, 0, 0, 0, 21f.dp2px(), 19f.dp2px())
                )
                adapter = startBabyAdapter
            }
        }
    }

    /**
     * Builds two lists for the full-screen player: one holding only the tapped video, and one
     * holding every cached star baby in list order. For example, with three babies cached and the
     * second one tapped, the first list has 1 entry and the second has 3, the tapped baby
     * included.
     */
    private fun startFullScreenActivity(videoInfo: VideoInfo) {
        val videoInfoList = arrayListOf(videoInfo)
        val otherVideoList = arrayListOf<VideoInfo>()
        starBabies?.forEach {
            otherVideoList.add(
                VideoInfo(
                    it.nickname,
                    it.avatar,
                    it.video
                )
            )
        }
        navigateFullScreenActivity(
            videoInfoList,
            otherVideoList
        )
    }

    override fun initViewObservable() {
        // Any login state change triggers a full refetch, whatever Boolean the event carries.
        LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).observe(this) {
            mViewModel.fetchData()
        }
        mViewModel.bannerData.observe(this) {
            // The banner needs the parent as a BaseFragment. Under any other parent the banner
            // data is dropped.
            val baseFragment = parentFragment as? BaseFragment ?: return@observe
            requireView().findViewById<HomeTopViewLayout?>(R.id.home_top_layout)?.showBanner(
                it,
                baseFragment
            )
        }
        mViewModel.homeInfo.observe(this) {
            // stationId is set before stationAdapter.setData, so the adapter and the "more
            // station" button use the same id.
            stationId = it.radioSetId
            stationAdapter.setData(it.radioSetSlides, stationId)
            parentCourseAdapter.setData(it.parentResources)
            startBabyAdapter.setData(it.startBabys)
            starBabies = it.startBabys
            // The content container is revealed only once the first homeInfo has filled the lists.
            requireView().findViewById<LinearLayout?>(R.id.ll_container)?.visibility = View.VISIBLE
        }
        mViewModel.showAd.observe(this) { adInfo ->
            activity?.let { act ->
                DialogQueueManager.getInstance().register("AD", 4,
                    false, object : DialogQueueManager.OnDialogShowListener {
                        override fun onShow(tag: String) {
                            XPopup.Builder(act).dismissOnTouchOutside(true)
                                .asCustom(AdDialog(act, adInfo, this@ExpandTabFragment)).show()
                        }
                    })
            }
        }

        // Parent course taps arrive through the event bus, not through an adapter callback, and
        // open the video player with the course id and type.
        LiveEventBus.get("start_parent_course_video", ParentResource::class.java)
            .observe(this) {
                SensorsEventUtil.onClickEvent("app_resources_parents_course_btn_click")
                startVideoActivity(it.id, it.type)
            }

        LiveEventBus.get("home_start_play_radio_station", Bundle::class.java).observe(this) {
            // If checkNeedLogin returns true, the player is not opened.
            if (checkNeedLogin()) return@observe
            activity?.run {
                // The received bundle is forwarded unchanged under "bundle_name".
                ARouter.getInstance().build("/expand/MusicPlayerActivity")
                    .withTransition(R.anim.push_enter, 0)
                    .withBundle("bundle_name", it)
                    .navigation(this)
            }
        }

        LiveEventBus.get<Any>("music_is_paying").observe(this) {
            // A null payload clears the station highlight. Otherwise the playing song is read from
            // MusicPlayUtil: a non-SongInfo leaves the highlight as it is, and a song with an
            // empty stationId clears it.
            if (it == null) {
                stationAdapter.checkIsSelect(null)
            } else {
                val song = MusicPlayUtil.getPlayingSongInfo() as? SongInfo ?: return@observe
                if (song.stationId.isNotEmpty()) {
                    stationAdapter.checkIsSelect(song)
                } else {
                    stationAdapter.checkIsSelect(null)
                }
            }
        }
    }

    /**
     * The animation, the page-view event and the banner autoplay restart each time the tab becomes
     * visible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        requireView().findViewById<LottieAnimationView?>(R.id.la_bobby_game)?.playAnimation()
        SensorsEventUtil.onPageView("app_resources_visit")
        requireView().findViewById<HomeTopViewLayout?>(R.id.home_top_layout)?.startBannerAutoPlay()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        requireView().findViewById<LottieAnimationView?>(R.id.la_bobby_game)?.pauseAnimation()
        requireView().findViewById<HomeTopViewLayout?>(R.id.home_top_layout)?.stopBanner()
    }

    /**
     * Opens the shared resource list page, and the type string chooses which resources it lists.
     */
    private fun navFragment(type: String) {
        val bundle = Bundle()
        bundle.putString("resource_type", type)
        navigateFragment("/expand/ResourceListFragment", false, bundle)
    }

    /**
     * Packs the resource id, type and a fixed source marker into one bundle, which is passed under
     * "bundle_name".
     */
    private fun startVideoActivity(resourceId: String, type: String) {
        val bundle = Bundle()
        bundle.putString("resource_id", resourceId)
        bundle.putString("resource_type", type)
        bundle.putString("video_resource_from_extra", "resource_list")
        navigateActivity("/expand/VideoPlayerActivity", true,
            bundle, "bundle_name")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the fragment has no activity, so the title bar is left unadjusted.
        ImmersionBar.setTitleBar(activity ?: return, requireView().findViewById<ConstraintLayout>(R.id.cl_title))
    }

    override fun linkPageNavTo() {

    }

    /**
     * This is the same fetch the login-change event triggers, and its results reach the
     * bannerData, homeInfo and showAd observers.
     */
    override fun loadData() {
        super.loadData()
        mViewModel.fetchData()
    }
}
