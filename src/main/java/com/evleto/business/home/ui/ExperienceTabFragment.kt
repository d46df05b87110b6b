/*
 * Shows the experience tab, a list of cards from ExperienceViewModel.experienceData shown through
 * ExperienceClassAdapter. One CommonErrorView overlay serves as the loading, empty and
 * network-error state. showLoading raises it before fetches, and the data or error path then hides
 * it or swaps its content. Event bus messages refetch on login changes and on activation exchange,
 * and they open the course video or music player. An add-teacher button appears only when teacher
 * info exists and opens a confirmation dialog before jumping out.
 */
package com.evleto.business.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.common.utils.TeacherInfoUtils
import com.evleto.business.home.R
import com.evleto.business.home.adapter.ExperienceClassAdapter
import com.evleto.business.home.data.bean.ParentResource
import com.evleto.business.home.viewmodel.ExperienceViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.navigateActivity
import com.evleto.component.core.router.navigateBobbyGame
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.widget.CommonErrorView
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.LinearItemDecoration
import com.evleto.general.core.extensions.dp2px
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup

class ExperienceTabFragment : AppMVVMFragment(){
    override fun getLayoutId() = R.layout.experience_tab_fragment

    private val mViewModel: ExperienceViewModel by viewModels()

    /**
     * Unlike the home tab, this adapter is created lazily in place, on first use in initView.
     */
    private val mAdapter by lazy { ExperienceClassAdapter() }

    override fun getViewModel() = mViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.setTitleBar(it, requireView().findViewById<ConstraintLayout>(R.id.cl_title_container))
        }
    }

    override fun initView() {
        activity?.let { it ->
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.run {
                layoutManager = LinearLayoutManager(it)
                addItemDecoration(LinearItemDecoration(additionalBottom = 17f.dp2px()))
                // Item animations are turned off, so setData swaps cards without change
                // animations.
                itemAnimator = null
                adapter = mAdapter
            }
        }

        requireView().findViewById<LottieAnimationView>(R.id.la_bobby_game)?.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_resources_bobby_house_btn_click")
            // SensorManager.bobbyRoom is called before navigating, alongside the click event.
            SensorManager.bobbyRoom()
            navigateBobbyGame()
        }

        requireView().findViewById<ImageView>(R.id.experience_add_teacher)?.setNoFastClick {
            // A user who must log in first gets no dialog.
            if (checkNeedLogin()) return@setNoFastClick
            activity?.let {
                // The confirmation popup does nothing on cancel. On confirm, it logs a click event
                // and hands the activity and this fragment to
                // TeacherInfoUtils.jumpToTeacherOrMini.
                val builder = CorePopDialog.Builder(it).titleText("是否允许启动微信应用？")
                    .positiveText("允许")
                    .negativeText("取消")
                        .positiveListener(View.OnClickListener {
                            SensorsEventUtil.onClickEvent("adult_bobby_app_add_teacher_topbutton_click")

                            TeacherInfoUtils.jumpToTeacherOrMini(activity, this)
                        })
                        .negativeListener(null)
                        .build()

                // The popup can be closed with back or a touch outside.
                val popupView = XPopup.Builder(it).dismissOnBackPressed(true).dismissOnTouchOutside(true).asCustom(builder)
                popupView.show()
            }
        }
    }

    override fun initViewObservable() {
        // This refetch skips showLoading, so the current cards stay visible until new data
        // replaces them.
        LiveEventBus.get<Any>("event_activation_exchange_success").observe(this) {
            mViewModel.fetchExperienceData()
        }
        LiveEventBus.get<Boolean>("EVENT_LOG_IN_OR_OUT").observe(this) {
            showLoading()
            mViewModel.fetchExperienceData()
        }

        mViewModel.experienceData.observe(this) {

            // The overlay is shown whenever cards is null or empty. For example, a null cards list
            // shows the empty-data message with a refresh action that shows loading and fetches
            // again.
            requireView().findViewById<CommonErrorView>(R.id.common_error_view).visibility =  if (it.cards.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (it.cards.isNullOrEmpty()){
                requireView().findViewById<CommonErrorView>(R.id.common_error_view).showErrorData(R.drawable.core_ic_empty_no_data, R.string.sobot_empty_data, R.string.core_refresh){
                    showLoading()
                    mViewModel.fetchExperienceData()
                }
            }
            // setData runs even for an empty result, so stale cards are cleared.
            mAdapter.setData(it.cards)
        }

        LiveEventBus.get<ParentResource>("start_parent_course_video").observe(this) {
            SensorsEventUtil.onClickEvent("app_resources_parents_course_btn_click")
            startVideoActivity(it.id, it.type)
        }

        LiveEventBus.get<Bundle>("home_start_play_radio_station").observe(this) {
            // Works like the home tab: blocked when login is needed, and otherwise the bundle is
            // forwarded to the music player.
            if (checkNeedLogin()) return@observe
            activity?.let { activity ->
                ARouter.getInstance().build("/expand/MusicPlayerActivity")
                        .withTransition(R.anim.push_enter, 0)
                        .withBundle("bundle_name", it).navigation(activity)
            }

        }

        LiveEventBus.get<Any>("music_is_paying").observe(this) {

        }

    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        requireView().findViewById<LottieAnimationView>(R.id.la_bobby_game)?.playAnimation()
        // 有老师微信信息时才显示添加老师入口
        TeacherInfoUtils.info?.wxmp?.let {
            requireView().findViewById<ImageView>(R.id.experience_add_teacher).visibility = View.VISIBLE
        } ?: kotlin.run {
            // This is re-checked on every visibility, so a change in TeacherInfoUtils.info shows
            // up when the tab returns. INVISIBLE keeps the button's space in the layout.
            requireView().findViewById<ImageView>(R.id.experience_add_teacher).visibility = View.INVISIBLE
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        requireView().findViewById<LottieAnimationView>(R.id.la_bobby_game)?.pauseAnimation()
    }

    /**
     * The overlay must be made visible before its spinner starts, because the data or error path
     * may have hidden it.
     */
    override fun showLoading() {
        requireView().findViewById<CommonErrorView>(R.id.common_error_view).visibility = View.VISIBLE
        requireView().findViewById<CommonErrorView>(R.id.common_error_view).showLoading()
    }

    override fun showError(iconImage: Int, textTip: String) {
        // The error screen appears only when the list is empty. With 5 items the overlay is hidden
        // and the method returns. With 0 it shows the no-network text with a refresh action.
        requireView().findViewById<CommonErrorView>(R.id.common_error_view).visibility = if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
        if (mAdapter.itemCount > 0) return
        requireView().findViewById<CommonErrorView>(R.id.common_error_view).showErrorData( iconImage , R.string.no_net , R.string.core_refresh){
            showLoading()
            mViewModel.fetchExperienceData()
        }
    }

    override fun linkPageNavTo() {

    }

    /**
     * Every initial load shows the spinner first, then the experienceData observer or showError
     * replaces it.
     */
    override fun loadData() {
        super.loadData()
        showLoading()
        mViewModel.fetchExperienceData()
    }

    override fun getTitle(): String? = null

    override fun useCustomLayout() = true

    private fun navFragment(type:String) {
        val bundle = Bundle()
        bundle.putString("resource_type",type)
        navigateFragment("/expand/ResourceListFragment",false,bundle)
    }

    /**
     * This builds the same bundle as the home tab's video launcher and reaches it through
     * start_parent_course_video events.
     */
    private fun startVideoActivity(resourceId: String, type: String) {
        val bundle = Bundle()
        bundle.putString("resource_id", resourceId)
        bundle.putString("resource_type", type)
        bundle.putString("video_resource_from_extra", "resource_list")
        navigateActivity("/expand/VideoPlayerActivity",true,bundle, "bundle_name")
    }

    
}
