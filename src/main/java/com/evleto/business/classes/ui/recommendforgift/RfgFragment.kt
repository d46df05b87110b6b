/*
 * A fragment that requests "LONG" poster data on load and shows the response in a ViewPager2. Page
 * 0 holds the image template and the pages after it hold the posters. initView measures the poster
 * size before the response observer uses it for the adapter and page padding. Selecting a page
 * switches between the tv_last button on page 0 and the share bar on later pages. It also pushes
 * that page's URL into the embedded share view. A long press on tv_last asks for storage
 * permissions and then saves the share view's image to the album.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.evleto.business.classes.R
import com.evleto.business.classes.ui.recommendforgift.adapter.RfgPosterPageAdapter
import com.evleto.business.classes.widget.ScaleInTransformer
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.lxj.xpopup.XPopup

/**
 *
 * Filename: RfgFragment.kt
 */
class RfgFragment : AppMVVMFragment() {

    /**
     * 分享弹窗
     */
    private var rfgShareWordsPopup: RfgShareWordsPopup? = null

    /**
     * layout id
     */
    private var layoutId: Int = R.layout.classes_fragment_recommend_for_gift

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Changes the value getLayoutId returns, so it has to be set before the base class inflates
     * the layout.
     */
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * 实例化ViewModel
     */
    private val mViewModel by viewModels<RfgViewModel>()

    /**
     * A new adapter replaces this one on each poster response.
     */
    private var mPagePageAdapter: RfgPosterPageAdapter? = null

    /**
     * 当前滑动的item
     */
    private var currentPosition = 0

    /**
     * Index 0 is the template image and the posters follow, so a ViewPager position maps directly
     * to an index here.
     */
    private var mDatas: ArrayList<String> = ArrayList()

    /**
     * Both values stay 0 until initView fills them from the current activity.
     */
    private var posterWidth: Int = 0
    private var posterHeight: Int = 0

    //默认获取长图的
    private val imageType: String = "LONG"

    /**
     * The result comes back through rfgPosterResponseBean, which initViewObservable observes.
     */
    override fun loadData() {
        super.loadData()
        mViewModel.getRfgPoster(imageType)
    }

    override fun getTitle(): String {
        return "\u7acb\u5373\u63a8\u8350"
    }

    override fun getViewModel(): BaseViewModel<*> {
        return mViewModel
    }

    override fun initView() {
        initEvent()

        // The helper returns a width and height pair, which is destructured here.
        val (_posterWidth, _posterHeight) = RfgSizeHelper.getPosterWidthAndHeight(activity)
        posterWidth = _posterWidth
        posterHeight = _posterHeight
    }

    override fun initViewObservable() {
        mViewModel.run {
            // Every emission clears and rebuilds the list, adapter and pager setup, but
            // currentPosition is kept from before.
            rfgPosterResponseBean.observe(this@RfgFragment) {
                showContent()
                mDatas.clear()
                mDatas.add(it.imageTemplate)
                //轮播图
                if (it.posters != null) {
                    // Posters are added only when the list is non-null, so the pager can hold just
                    // the template page.
                    mDatas.addAll(it.posters!!)
                }
                initData()
                initViewPager()
                view?.findViewById<LinearLayout>(R.id.ll_share)?.visibility = View.VISIBLE
            }
        }
    }

    private fun initData() {
        if (activity != null) {
            mPagePageAdapter = RfgPosterPageAdapter(mDatas, posterWidth, posterHeight)
            view?.findViewById<ViewPager2>(R.id.viewpager)?.adapter = mPagePageAdapter
        }
    }

    private fun initViewPager() {
        val viewPager: ViewPager2? = view?.findViewById(R.id.viewpager)
        viewPager?.apply {
            // The template entry is always present, so the limit is at least 1; with one template
            // and three posters it is 4, which keeps every page attached.
            this.offscreenPageLimit = mDatas.size
            (getChildAt(0) as RecyclerView).apply {
                val margin = RfgSizeHelper.getViewPagerPadding(
                    activity,
                    posterWidth,
                    dp2px(22f)
                )
                setPadding(margin, 0, margin, 0)
                clipToPadding = false
            }

            setPageTransformer(CompositePageTransformer().apply {
                addTransformer(ScaleInTransformer())
            })

            // onPageSelected records the position and shows tv_last only on the template page,
            // showing the share bar on every other page.
            this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    if (currentPosition == 0) {
                        view?.findViewById<TextView>(R.id.tv_last)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.ll_share)?.visibility = View.GONE
                    } else {
                        view?.findViewById<TextView>(R.id.tv_last)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_share)?.visibility = View.VISIBLE
                    }
                    updateShareView()
                }
            })

        }
        // Syncs the share view with currentPosition now instead of waiting for a page change.
        updateShareView()
    }

    private fun initEvent() {
        // Every lookup goes through view?, so if the fragment's view is not yet set no listener is
        // attached.
        view?.findViewById<LinearLayout>(R.id.ll_view_share_words)?.setNoFastClick {
            showViewShareWordsPopup()
        }
        view?.findViewById<TextView>(R.id.tv_last)?.setNoFastClick {
            val bundle = Bundle()
            // The generate-poster fragment receives the recommend type under this key.
            bundle.putString("rfg_recommend_type", "RECOMMEND")
            navigateFragment(RfgGeneratePosterFragment(), true, bundle)
        }
        // The image is saved only from the grant callback, after both read and write storage
        // permissions are granted.
        view?.findViewById<TextView>(R.id.tv_last)?.setOnLongClickListener {
            activity?.let { activity ->
                PermissionUtil.checkGranted(
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ),
                    requireActivity(),
                    tipMsg = "\u6ce2\u6bd4\u661f\u7403\u60f3\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u7528\u4e8e\u8bfb\u53d6\u3001\u4fdd\u5b58\u56fe\u7247\u6216\u8d44\u6e90\u3002",
                    deniedMsg = "\u8bf7\u5728\u8bbe\u7f6e\u9875\u6743\u9650\u7ba1\u7406\u4e2d\u5141\u8bb8\u8bfb\u5199\u5b58\u50a8\u540e\u91cd\u8bd5\u3002",
                    grantCallback = {
                        view?.findViewById<RfgShareView>(R.id.share_view_rfg_fragment)
                            ?.saveUrlImgToAlbum()
                    }
                )
            }
            // Returning true consumes the long press, so the tap handler above does not also fire.
            true
        }
    }


    /**
     * 显示添加分享语的弹窗
     */
    private fun showViewShareWordsPopup() {
        // The analytics event is sent before the activity check, so it fires even if no popup is
        // shown.
        SensorsEventUtil.onClickEvent("app_poster_share_word_btn_click")
        activity?.let { activity ->
            if (rfgShareWordsPopup == null) {
                rfgShareWordsPopup = RfgShareWordsPopup(activity, 0)
            }
            XPopup.Builder(activity)
                .asCustom(rfgShareWordsPopup)
                .show()
        }
    }

    /**
     * 更新 分享 图片
     */
    private fun updateShareView() {
        activity?.let { activity ->
            if (mDatas.size > currentPosition) {
                // Passes the selected page's image URL with the recommend flag set; the other
                // arguments are fixed at null and 0.
                view?.findViewById<RfgShareView>(R.id.share_view_rfg_fragment)?.setData(
                    requireActivity(),
                    null,
                    0,
                    0,
                    uploadUrl = mDatas[currentPosition],
                    isRecommend = true
                )
            }
        }
    }

}
