/*
 * Shows one page of the user's coupons, either the valid or the invalid list, chosen by the
 * "coupon_status" argument. initParam reads the status and builds the adapter, and the view model
 * is then created lazily from the token and that status. loadData requests the banner and feeds
 * each paged list into the adapter, while the observers turn paging states into content, empty,
 * error or end-of-list views. The valid page also links to a new instance for invalid coupons and
 * shows a dismissable banner.
 */
package com.evleto.business.mine.ui.coupon

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.webview.function.MiniProgram
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.imageloader.extensions.loadImage
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.mine_fragment_coupon.*
import com.evleto.component.core.base.paging.PagingState

class CouponFragment : AppMVVMFragment() {

    private var status: String = ""

    /**
     * The factory lambda runs on the first access of mViewModel and reads status at that moment,
     * so initParam must have set it first; otherwise the model is built with the empty string.
     */
    private val mViewModel: CouponViewModel by viewModels {
        CouponModelFactory(
            CouponHelper.getUserToken(),
            status
        )
    }
    private var layoutId = R.layout.mine_fragment_coupon

    private var mCouponListAdapter: CouponListAdapter? = null

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }


    override fun getViewModel(): BaseViewModel<*> =
        mViewModel

    override fun initParam() {
        // A missing argument leaves status empty, which getTitle and getVisibilityByStatus treat
        // the same as the invalid page.
        status = arguments?.getString("coupon_status") ?: ""
        mCouponListAdapter = CouponListAdapter(status)
    }

    override fun getTitle(): String {
        return if (CouponHelper.COUPON_VALID_PARAM == status) CouponHelper.COUPON_TITLE_VALID else CouponHelper.COUPON_TITLE_INVALID
    }

    override fun initView() {
        mCouponListAdapter?.let {
            refresh_layout_mine_coupon?.bindPagingData(
                it,
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
                false,
                dividerItemDecoration = DividerDecoration(
                    resources.getColor(android.R.color.white),
                    18.0f
                )
            )
        }

        // Only the valid page shows this link, so the invalid page it opens with status "invalid"
        // cannot open yet another one.
        rel_mine_coupon_look_invalid_coupon.visibility = getVisibilityByStatus()
        rel_mine_coupon_look_invalid_coupon.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("coupon_status", CouponHelper.COUPON_INVALID_PARAM)
            navigateFragment(
                toFragment = CouponFragment(),
                bundle = bundle
            )
        }
        img_cancel_banner_mine_coupon.setOnClickListener {
            rel_banner_mine_coupon.visibility = View.GONE
        }
    }

    fun getVisibilityByStatus(): Int {
        return if (CouponHelper.COUPON_VALID_PARAM.equals(status))
            View.VISIBLE
        else
            View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Until loadData's observer has submitted a first list there is nothing to reload, so
        // resuming before then returns here.
        if (mCouponListAdapter?.currentList == null) {
            return
        }
        // Undoes the NO_MORE handling before refreshing, so paging can load further pages again.
        tv_coupon_no_more.visibility = View.GONE
        refresh_layout_mine_coupon.setEnableLoadMore(true)
        mViewModel?.let {
            it.refresh()
        }
    }

    override fun initPageStateObservable() {
        mViewModel.mBannerData.observe(this) { banner ->
            if (banner == null) {
                rel_banner_mine_coupon.visibility = View.GONE
            } else {
                rel_banner_mine_coupon.visibility = View.VISIBLE
                // If the fragment is detached, the banner stays visible but gets no click
                // listener.
                val safeContext = context ?: return@observe
                img_content_banner_mine_coupon.loadImage(banner.image)
                // Opens the mini program only when the com.tencent.mm package is installed and
                // both the id and the path are non-empty; otherwise it falls back to a popup
                // showing the banner's QR code, and does nothing when the QR code or the context
                // is null.
                img_content_banner_mine_coupon.setOnClickListener { v ->
                    if (InstallUtils.isAppInstalled(
                            context,
                            "com.tencent.mm"
                        ) && !TextUtils.isEmpty(banner.wechatAppId) && !TextUtils.isEmpty(banner.wechatAppPath)
                    ) {
                        MiniProgram(safeContext).openMiniProgram(
                            banner.wechatAppId!!,
                            banner.wechatAppPath
                        )
                    } else {
                        val popup = context?.let { ctx ->
                            banner.qrcode?.let { qrcode -> CouponQrcodePopup(ctx, qrcode) }
                        } ?: return@setOnClickListener
                        XPopup.Builder(context).dismissOnTouchOutside(true)
                            .asCustom(popup)
                            .show()
                    }
                }
            }
        }
        mViewModel.pageState?.observe(this) {
            Log.e("HLJ","it=======" + it)
            // Any state not listed here leaves the views unchanged.
            when (it) {
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> {
                    showContent()
                }
                PagingState.NO_DATA -> {
                    showEmptyData(
                        R.drawable.mine_ic_coupon_empty,
                        getString(R.string.mine_coupon_empty_tip)
                    )
                }

                PagingState.NET_ERROR -> {
                    showError()
                }

                // Load more stays disabled until onResume enables it again.
                PagingState.NO_MORE -> {
                    tv_coupon_no_more.visibility = View.VISIBLE
                    refresh_layout_mine_coupon.setEnableLoadMore(false)
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getBannerData()
        // Each new paged list replaces the adapter's list, and the first submit is what lets
        // onResume start refreshing.
        mViewModel?.pagedList?.observe(this) {
            mCouponListAdapter?.submitList(it)
        }
    }

    override fun initViewObservable() {
        // The refresh layout watches the same pageState alongside the observer in
        // initPageStateObservable.
        refresh_layout_mine_coupon?.observePageState(this, mViewModel.pageState)
    }

    override fun useCustomLayout(): Boolean {
        return true
    }
}
