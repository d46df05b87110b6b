/*
 * Centered popup that lets the user pick a baby's birth year and month in SelectAgeLayout and
 * saves the choice to the server. The wheel callbacks keep year and month current. Confirming
 * sends "year-month" through ApiManager.setAge. Only a successful reply stores the value in
 * AccountManager and closes the dialog; an error shows a toast and leaves it open. Any close lets
 * DialogQueueManager show the next queued dialog.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Color

import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.core_dialog_select_age.view.*

class SelectAgeDialog(context: Context): CenterPopupView(context)  {

    private var year = ""
    private var month = ""
    override fun getImplLayoutId(): Int = R.layout.core_dialog_select_age

    override fun initPopupContent() {
        super.initPopupContent()
        // Confirm stays disabled and grey until a wheel moves, so the untouched default date from
        // setCurrentDate cannot be sent.
        tv_confirm.isEnabled = false
        tv_confirm.setTextColor(Color.parseColor("#c2c2c4"))
        select_age_layout.setCurrentDate(listener = { year,month ->
            this.year = year
            this.month = month
        })
        select_age_layout.setMonthListener {
            tv_confirm.isEnabled = true
            tv_confirm.setTextColor(Color.parseColor("#000000"))
            month = it
        }
        select_age_layout.setYearListener {
            tv_confirm.isEnabled = true
            tv_confirm.setTextColor(Color.parseColor("#000000"))
            year = it
        }
        tv_confirm.setNoFastClick {
            // Padding happens here, not when the month is stored, so month 7 is sent as "07".
            val month = if (month.length == 1) {
                "0$month"
            } else {
                month
            }
            setAge("$year-$month")
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Runs after each dismissal, including the one after a successful save, so the dialog
        // queue advances.
        DialogQueueManager.getInstance().showNext()
    }

    /**
     * 填写宝宝年龄
     */
    private fun setAge(birth:String) {
        ApiManager.getInstance().setAge(birth)
            .compose(Transformer.switchSchedulers())
            .subscribe(object: DataObserver<BabyBean>(){
                override fun onSuccess(data: BabyBean) {
                    AccountManager.getInstance().setBabyAge(birth)
                    dismiss()
                }

                override fun onError(errorMsg: String?) {
                    showToast(errorMsg)
                }

            })
    }

    override fun getMaxWidth(): Int = PadScreenAdaptUtil.getPopupWidth()
}
