/*
 * Settings page for choosing the follow-up difficulty, shown as a SwitchAdapter list. initView
 * wires the list first and then fills it. It builds one SwitchBean per title in a resource array,
 * pairs each title with the description at the same index, and marks a row selected when its title
 * equals Config.getCnFollowupDifficulty(). Choosing a row stores its title, passes it to
 * Config.changeFollowupDifficulty and posts it on EVENT_SWITCH_FOLLOW_UP_DIFFICULTY. The page uses
 * no ViewModel, and loadData does nothing.
 */
package com.evleto.business.mine.ui.setting

import androidx.recyclerview.widget.LinearLayoutManager

import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.SwitchBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.singsound.Config
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus

import java.util.ArrayList

import kotlinx.android.synthetic.main.mine_fragment_switch.*

class SwitchFollowupDifficultyFragment : AppMVVMFragment() {

    private val mAdapter = SwitchAdapter()
    private val mDatas: ArrayList<SwitchBean> = ArrayList()
    // Holds the selected title; initData sets it from Config, and each new pick replaces it.
    private var mCnFollowupDifficulty: String = ""
    private var layoutId = R.layout.mine_fragment_switch

    // A replacement layout must still contain rv_switch, because initRv reads it.
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getLayoutId(): Int {
        return this.layoutId
    }

    override fun getTitle(): String {
        return "跟读难度"
    }


    override fun loadData() {

    }

    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun initViewObservable(){
    }

    override fun initView() {
        initRv()
        initData()
    }

    private fun initRv() {
        rv_switch.adapter = mAdapter
        // The adapter calls this only for a newly selected row, so tapping the current difficulty
        // neither saves nor posts it again.
        mAdapter.setOnItemClickListener {
            mCnFollowupDifficulty = it
            Config.changeFollowupDifficulty(it)

            /**
             * 跟读难度切换
             */
            LiveEventBus.get("EVENT_SWITCH_FOLLOW_UP_DIFFICULTY", String::class.java).post(mCnFollowupDifficulty)
        }

        rv_switch.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // SwitchItemDecoration receives 0, 11dp, 0 and 15dp as its four arguments, converted to
        // pixels with dp2px.
        rv_switch.addItemDecoration(
            SwitchItemDecoration(
                0,
                11f.dp2px(),
                0,
                15f.dp2px()
            )
        )
    }

    private fun initData() {
        mCnFollowupDifficulty = Config.getCnFollowupDifficulty()

        val titles = resources.getStringArray(R.array.mine_setting_follow_up_difficulty_title)
        val desps = resources.getStringArray(R.array.mine_setting_follow_up_difficulty_desp)

        for ((index, title) in titles.withIndex()) {
            // Descriptions are matched by index, so the description array needs at least as many
            // entries as the title array, or this lookup throws.
            val desp = desps[index]
            // Matching uses exact string equality; if the stored value equals no title, no row
            // shows a check mark.
            val isSelect = mCnFollowupDifficulty == title
            val bean = SwitchBean(title, desp, isSelect)
            mDatas.add(bean)
        }

        // The adapter copies this list but shares the bean objects, so selection flags the adapter
        // changes also show up in mDatas.
        mAdapter.setData(mDatas)
    }


}
