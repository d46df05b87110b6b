/*
 * Shows the user's assigned teacher. loadData asks TeacherViewModel to fetch the teacher, and the
 * mTeacherBean observer keeps the result only if it has a non-empty qrcode. It then calls
 * initTeacherData, which shows either an empty state or the content. With content, the view
 * depends on whether the WeChat package "com.tencent.mm" is installed: without it, the QR image is
 * shown; with it, a button opens a mini program using the bean's wxmp appid and path. The fragment
 * uses its own layout and title bar, which initView fits under the status bar.
 */
package com.evleto.business.mine.ui.teacher

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.TeacherBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.webview.function.MiniProgram
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.widget.state.StateViewLayout
import com.evleto.general.imageloader.extensions.loadImage
import com.gyf.immersionbar.ImmersionBar

class TeacherFragment : AppMVVMFragment() {

    private var layoutId = R.layout.mine_fragment_teacher
    private val mViewModel by viewModels<TeacherViewModel>()
    /**
     * Holds at most one bean, because the observer clears it before each add.
     */
    private var mDatas:ArrayList<TeacherBean> = arrayListOf()

    override fun getLayoutId(): Int =layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*>? = mViewModel

    /**
     * Returning true together with a null title means the title bar comes from
     * mine_fragment_teacher (title_bar_teacher) rather than a shared one.
     */
    override fun useCustomLayout(): Boolean = true

    override fun getTitle(): String? {
        return null
    }

    override fun initView() {
        initTitle()
    }

    private fun initTitle() {
        requireView().findViewById<ConstraintLayout>(R.id.title_bar_teacher)?.let {
            // Lets ImmersionBar adjust the title bar so it sits below the status bar.
            ImmersionBar.setTitleBar(this,it)
        }
    }

    private fun initTeacherData() {
        // The state layout is made visible before choosing between the empty state and the
        // content.
        requireView().findViewById<StateViewLayout>(R.id.svl_base_state)?.let {
            it.isVisible = true
        }
        // The list is empty when the fetch produced null or a bean without a qrcode.
        if (mDatas.size <= 0) {
            showEmptyData(R.drawable.mine_ic_teacher_empty, getString(R.string.mine_teacher_empty_tip))
        } else {
            showContent()
            // Only the first bean is used; the observer never stores more than one.
            val data = mDatas[0]
            if (!InstallUtils.isAppInstalled(context,"com.tencent.mm")) {
                //没安装微信
                requireView().findViewById<RelativeLayout>(R.id.qr_teacher_parent).isVisible = true
                requireView().findViewById<RelativeLayout>(R.id.add_teacher_new_parent).isVisible = false
                requireView().findViewById<ImageView>(R.id.mine_teacher_code)
                    .loadImage(data.qrcode)
            } else {
                //安装微信
                requireView().findViewById<RelativeLayout>(R.id.qr_teacher_parent).isVisible = false
                requireView().findViewById<RelativeLayout>(R.id.add_teacher_new_parent).isVisible = true
                // The click handler captures this bean, so it opens the mini program of the
                // teacher shown when the binding happened.
                requireView().findViewById<TextView>(R.id.add_teacher_btn).setOnClickListener {
                    // The context may be null once the fragment is detached, and in that case the
                    // click does nothing.
                    context?.let { it1 ->
                        MiniProgram(it1).openMiniProgram(
                            data.wxmp.appid,
                            data.wxmp.path
                        )
                    }
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // The base loadData runs first, then the teacher request starts; its result arrives
        // through mTeacherBean.
        mViewModel.getUserOperator()
    }

    override fun initViewObservable() {
        mViewModel.mTeacherBean.observe(this) {
            mDatas.clear()
            // A null value (posted when an error has no message) or a missing or empty qrcode adds
            // nothing, which leads to the empty state.
            if (it?.qrcode?.isNotEmpty() == true) {
               mDatas.add(it)
            }
            initTeacherData()
        }
    }
}
