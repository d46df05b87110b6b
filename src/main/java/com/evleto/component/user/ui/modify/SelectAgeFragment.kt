/*
 * Lets the user pick a baby's birth year and month, saves it through
 * ModifyBabyInfoViewModel.setAge, and closes the screen once editAge emits. The year and month
 * fields start empty and are filled by the picker's callbacks. The confirm button stays disabled
 * and grey until the year or month listener fires.
 */
package com.evleto.component.user.ui.modify

import android.graphics.Color
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.user.R
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.user_fragment_select_age.*

/**
 * 选择宝宝出生年月Fragment
 */
class SelectAgeFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.user_fragment_select_age

    private val mViewModel: ModifyBabyInfoViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun initView() {
        ImmersionBar.setTitleBar(this, fl_title)
        // The button stays disabled until a year or month listener fires, so an untouched picker
        // cannot be saved.
        tv_confirm.isEnabled = false
        tv_confirm.setTextColor(Color.parseColor("#c2c2c4"))
        tv_confirm.setOnClickListener(View.OnClickListener {
            finishActivity()
        })

        // Seeds both fields with the picker's current date, so changing only the year still sends
        // a month.
        select_age_layout.setCurrentDate { year, month ->
            this.year = year
            this.month = month
        }
        select_age_layout.setYearListener {
            tv_confirm.isEnabled = true
            tv_confirm.setTextColor(Color.parseColor("#000000"))
            year = it
        }
        select_age_layout.setMonthListener {
            tv_confirm.isEnabled = true
            tv_confirm.setTextColor(Color.parseColor("#000000"))
            month = it
        }

        // Posted so it runs after layout, when scroll_view.height has been measured; the container
        // then fills at least the visible scroll area.
        ll_container.post {
            ll_container.minimumHeight = scroll_view.height
        }

        tv_confirm.setNoFastClick {
            SensorsEventUtil.onClickEvent("app_age_confirm_btn_click")

            // Pads single-digit months so the saved value is "year-MM", for example month "3"
            // becomes "03".
            val m = if (month.length == 1) {
                "0$month"
            } else {
                month
            }
            mViewModel.setAge("$year-$m")

        }
    }

    override fun initViewObservable() {
        // Any emission closes the screen, and setAge only ever posts true.
        mViewModel.editAge.observe(this, Observer {
            finishActivity()
        })
    }

    override fun onBackPressedSupport(): Boolean = false


    private var year: String = ""
    private var month: String = ""

    override fun getTitle(): String? = null

    override fun useCustomLayout(): Boolean = true

}
