/*
 * Shows the area list from AreaViewModel in a RecyclerView, with an A–Z side bar for jumping to
 * section titles. loadData starts the fetch, and initViewObservable feeds every list the view
 * model emits into the adapter. Tapping an area row posts that row's code on LiveEventBus under
 * "BUS_KEY_COUNTRY_CODE" and then leaves the screen.
 */
package com.evleto.component.user.ui.area

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.component.user.R
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.gjiazhe.wavesidebar.WaveSideBar
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.user_fragment_area_list.*

/**
 * 区域列表
 */
class AreaFragment : AppMVVMFragment() {

    private val mViewModel: AreaViewModel by viewModels()

    private val mAdapter = AreaRecycleViewAdapter()

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.user_fragment_area_list

    override fun getTitle(): String? = null

    // The layout manager is kept in a local so the side-bar listener below can scroll it directly.
    override fun initView() {
        ImmersionBar.setTitleBar(this, cl_title)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rv_area?.layoutManager = manager
        rv_area?.addItemDecoration(DividerDecoration(0, 1f))
        rv_area?.adapter = mAdapter

        (side_bar_area as WaveSideBar).setIndexItems(
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"
        )
        (side_bar_area as WaveSideBar).setOnSelectIndexItemListener {
            // Matches the picked letter against row titles in the current list; a letter with no
            // title row does nothing. Example: picking "C" when the "C" title sits at index 5 puts
            // row 5 at the top with offset 0.
            mViewModel.areaBeanList.value?.forEachIndexed { i, areaList ->
                if (it == areaList.title) {
                    manager.scrollToPositionWithOffset(i, 0)
                }
            }
        }

        mAdapter.setRecyclerViewOnItemClickListener(object : AreaRecycleViewAdapter.RecyclerViewOnItemClickListener {
            override fun onItemClickListener(view: View, position: Int) {
                // The position comes from the bind step, and getData returns the adapter's own
                // list, so it indexes the same rows on screen.
                val countryCode = mAdapter.getData()[position].code
                LiveEventBus.get("BUS_KEY_COUNTRY_CODE", String::class.java).post(countryCode)
                // The code is posted before leaving, so it goes out before this screen closes.
                onBackPressedSupport()
            }
        })
    }

    override fun loadData() {
        super.loadData()
        mViewModel.fetchData()
    }

    override fun initViewObservable() {
        // Each emission replaces the adapter's whole contents, including with an empty list.
        mViewModel.areaBeanList.observe(this) { list ->
            mAdapter.setData(list)
        }
    }
}
