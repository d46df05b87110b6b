/*
 * Shows the user's change balance above a paged history of change records, with a button to
 * request a withdrawal. The view model's fetchData loads the balance and a pending-withdrawal
 * flag, and its pagedList feeds MoneyListAdapter. pageState switches between the empty, error and
 * content views. A click on the withdraw button checks the pending flag, then the local submitted
 * flag, then a minimum of 1 yuan, before it calls saveMoneyWithdraw. A successful result sets the
 * local flag and shows 0 as the balance.
 */
package com.evleto.business.mine.ui.money

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.business.mine.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.component.core.widget.RefreshAndLoadMoreLayout2
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.lxj.xpopup.XPopup
import com.evleto.component.core.base.paging.PagingState

/**
 *我的零钱页面
 *
 */
class MoneyFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.mine_fragment_money
    private val mViewModel: MoneyViewModel by viewModels()

    @Suppress("MemberVisibilityCanBePrivate")
    private val mMoneyAdapter = MoneyListAdapter()

    /**
     * Set only after a withdrawal success is observed. It blocks further withdrawals while this
     * fragment lives, because moneyRecordPending is refreshed only when fetchData runs.
     */
    private var mWithdrawSubmitted = false

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun useCustomLayout() = true

    override fun getTitle() = "我的零钱"

    override fun initView() {
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_money_state)
                ?.bindPagingData(
                        adapter = mMoneyAdapter,
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
                        dividerItemDecoration = DividerDecoration(0, 1f)
                )

        requireView().findViewById<TextView>(R.id.tv_coins_to_use)?.setOnClickListener {
            // Either flag shows the "still processing" dialog and sends no request; the balance is
            // not checked at all in that case.
            if (mViewModel.moneyRecordPending || mWithdrawSubmitted) {
                showDialog("财务正在处理中，请耐心等待哦")
            } else {
                // While the account request has not yet set money, the value is null and the click
                // does nothing.
                mViewModel.money.value?.let {
                    // The balance string is parsed as a number. For example, "0.5" gives 0.5,
                    // which is less than 1, so the WeChat-limit dialog appears and no request is
                    // sent; "1.00" passes. The "0" set on an account error is always refused here.
                    if (it.toDouble() < 1) {
                        showDialog("由于微信支付限制，额度小于1元时，无法为您办理提现业务哦~")
                        return@setOnClickListener
                    }
                    mViewModel.saveMoneyWithdraw()
                }
            }
        }
    }

    /**
     * The dialog appears only when the context is an Activity; otherwise nothing is shown.
     */
    private fun showDialog(msg: String) {
        (context as? Activity)?.let {
            val popupView = CorePopDialog.Builder(it)
                    .titleText(msg)
                    .positiveText("知道了")
                    .build()
            XPopup.Builder(it)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(popupView).show()
        }
    }

    override fun initPageStateObservable() {
        // Only these four states change the page; any other PagingState value leaves the current
        // view as it is.
        mViewModel.pageState.observe(this) {
            when (it) {
                PagingState.NO_DATA -> {
                    showEmptyData(R.drawable.mine_ic_empty_no_coins, "没有零钱记录哦~")
                }
                PagingState.LOADED_INIT, PagingState.LOADED_MORE -> {
                    showContent()
                }
                PagingState.NET_ERROR -> {
                    showError()
                }
            }
        }
    }

    override fun initViewObservable() {
        //绑定该列表展示出空态、错态时的布局以及事件等等
        requireView().findViewById<RefreshAndLoadMoreLayout2>(R.id.smart_refresh_money_state).observePageState(this, mViewModel.pageState)
        mViewModel.money.observe(this) {
            // The raw balance string is shown unformatted.
            requireView().findViewById<TextView>(R.id.tv_money_count)?.text = "$it"
        }
        mViewModel.moneyWithdrawSuccess.observe(this) {
            if (it) {
                mWithdrawSubmitted = true
                showDialog("操作成功，预计两个工作日转入您的微信零钱，届时会有微信通知。")

                // Only the label is reset. mViewModel.money keeps the old amount, so repeat clicks
                // are stopped by mWithdrawSubmitted, not by the balance check.
                requireView().findViewById<TextView>(R.id.tv_money_count)?.text = "0"
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // Starts the balance and pending-flag requests. The observer below hands each new
        // PagedList to the adapter, which diffs it against the current list.
        mViewModel.fetchData()

        mViewModel.pagedList.observe(this) {
            mMoneyAdapter.submitList(it)
        }
    }
}
