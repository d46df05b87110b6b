/*
 * Shows the expanded-resources screen: image buttons open a reading page or resource lists by
 * type, and a recycler view lists radio slides. loadData shows a loading state and asks the view
 * model to fetch; when homeInfo arrives, the station id and slides go to the adapter and the
 * hidden content container is shown. Tapping a slide makes the adapter post a bundle on the
 * "home_start_play_radio_station" bus, which this fragment observes to open the player after a
 * login check. A "music_is_paying" bus event refreshes which slide is highlighted. stationId stays
 * empty until data arrives, and the "more" button ignores taps until then.
 */
package com.evleto.business.mine.ui.resource

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

class ExpandResourceFragment : AppMVVMFragment() {

    /**
     * Returned by getLayoutId; setLayoutId can replace it before the view is inflated.
     */
    @LayoutRes
    private var mLayout: Int = R.layout.mine_fragment_expand_resource
    private val mViewModel: ExpandResourceViewModel by viewModels()
    private val stationAdapter:StationAdapter by lazy { StationAdapter() }
    /**
     * Filled from homeInfo and also handed to the adapter, so the "more" button and the slide rows
     * use the same station id.
     */
    private var stationId:String = ""
    override fun getLayoutId(): Int {
        return mLayout
    }

    override fun setLayoutId(@LayoutRes layout: Int) {
        mLayout = layout
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun getTitle(): String {
        return "拓展资源"
    }

    override fun initTitleBar() {
        super.initTitleBar()
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
    }

    override fun initView() {
        // The safe call skips wiring when a view id is absent from the layout; every button below
        // follows the same pattern.
        requireView().findViewById<ImageView>(R.id.mine_expand_resource_img_books)?.let {
            it.setNoFastClick {

                // Unlike the other three buttons, this one sends no click event and goes straight
                // to a route instead of through navFragment.
                navigateFragment("/class/PbReadFragment", false)
            }
        }
        requireView().findViewById<ImageView>(R.id.mine_expand_resource_img_music)?.let {
            it.setNoFastClick {
                SensorsEventUtil.onClickEvent("app_resources_song_btn_click")
                navFragment("RADIO_STATION")
            }
        }
        requireView().findViewById<ImageView>(R.id.mine_expand_resource_img_cartoon)?.let {
            it.setNoFastClick {
                SensorsEventUtil.onClickEvent("app_resources_animation_btn_click")
                navFragment("ANIMATION")
            }
        }
        requireView().findViewById<ImageView>(R.id.mine_expand_resource_img_word)?.let {
            it.setNoFastClick {
                SensorsEventUtil.onClickEvent("app_resources_word_btn_click")
                navFragment("WORD_COLLECTION")
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.mine_expand_resource_linear_more_station)?.let {
            it.setNoFastClick {
                // A tap before the first successful load does nothing, because there is no station
                // code to pass yet.
                if(stationId.isNotEmpty()){
                    SensorsEventUtil.onClickEvent("app_resources_fm_more_btn_click")
                    val bundle = Bundle()
                    bundle.putString("radio_station_code",stationId)
                    navigateFragment("/expand/RadioStationFragment",false,bundle)
                }
            }
        }
        // If the fragment has no activity, the recycler view gets no layout manager or adapter.
        activity?.let { act->
            requireView().findViewById<RecyclerView>(R.id.mine_expand_resource_recy_station)?.let {
                it.layoutManager = LinearLayoutManager(act)
                // Turned off so the list does not run its own nested scrolling inside the page.
                it.isNestedScrollingEnabled = false
                it.adapter = stationAdapter
            }
        }
    }

    override fun initViewObservable() {
        mViewModel.homeInfo.observe(this, Observer {
            stationId = it.radioSetId
            stationAdapter.setData(it.radioSetSlides, stationId)
            // The content stays hidden until the first successful response, so a failed load shows
            // only the error state.
            requireView().findViewById<RelativeLayout>(R.id.mine_expand_resource_content)?.visibility = View.VISIBLE
        })
        // Receives the bundles posted by StationAdapter.startRadioPlay and passes them unchanged
        // to the player activity.
        LiveEventBus.get("home_start_play_radio_station", Bundle::class.java)
            .observe(this, Observer { bundle ->
                if (checkNeedLogin()) return@Observer
                activity?.let {
                    ARouter.getInstance().build("/expand/MusicPlayerActivity").withTransition(R.anim.push_enter, 0)
                        .withBundle("bundle_name", bundle)
                        .navigation(it)
                }
            })
        //播放状态变化监听
        LiveEventBus.get<Any>("music_is_paying").observe(this, Observer {
            // A null event clears the highlight. For any other value the payload is ignored, and
            // the song is read from MusicPlayUtil instead.
            if (it == null) {
                stationAdapter.checkIsSelect(null)
            } else {
                val musicInfo = MusicPlayUtil.getPlayingSongInfo()
                // If the playing item is not a SongInfo, the highlight is left as it was.
                if (musicInfo is SongInfo) {
                    // Songs with an empty stationId are not radio slides, so they clear the
                    // highlight.
                    if(musicInfo.stationId.isNotEmpty()){
                        stationAdapter.checkIsSelect(musicInfo)
                    }else{
                        stationAdapter.checkIsSelect(null)
                    }

                }
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Sent every time the page becomes visible, not only on first creation.
        SensorsEventUtil.onPageView("app_resources_visit")
    }

    override fun loadData() {
        super.loadData()
        // The loading state ends when the view model calls showContent or showError.
        showLoading()
        mViewModel.fetchData()
    }

    /**
     * The type string, for example "ANIMATION", reaches the list page under the "resource_type"
     * key.
     */
    private fun navFragment(type:String){
        val bundle = Bundle()
        bundle.putString("resource_type",type)
        navigateFragment("/expand/ResourceListFragment",false,bundle)
    }
}
