/*
 * Shows a bottom sheet around SelectAgeLayout and reports the picked year and month as one
 * "year-month" string. It first takes year and month from the layout's default date, then updates
 * them from the wheel callbacks. Finish stays grey and disabled until either wheel moves; a tap
 * passes the string to the setDateListener callback and closes the sheet.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Color

import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.dami.cyvonex.engine.utils.VLog
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.core_dialog_select_age_bottom.view.*

class SelectAgeBottomDialog(context: Context): BottomPopupView(context)  {

    private var year = ""
    private var month = ""

    private var listener:((String) -> Unit)? = null
    companion object {
        private const val TAG = "SelectAgeBottomDialog"
    }

    override fun getImplLayoutId(): Int = R.layout.core_dialog_select_age_bottom

    override fun initPopupContent() {
        super.initPopupContent()
        tv_finish.setTextColor(Color.parseColor("#c1c1c1"))
        tv_finish.isEnabled = false
        // Months are zero-padded as they are stored, so month 3 is kept as "03" and the result
        // reads "<year>-03".
        select_age_layout.setCurrentDate(listener = { year,month ->
            this.year = year
            this.month = if (month.length == 1) "0$month" else month
            VLog.e(TAG,"setCurrentDate year:$year"+"month:$month")
        })
        select_age_layout.setMonthListener {
            tv_finish.setTextColor(Color.parseColor("#FF8D1F"))
            tv_finish.isEnabled = true
            month = if (it.length == 1) "0$it" else it
            VLog.e(TAG,"setMonthListener year:$year"+"month:$month")
        }
        select_age_layout.setYearListener {
            tv_finish.setTextColor(Color.parseColor("#FF8D1F"))
            tv_finish.isEnabled = true
            year = it
        }
        tv_cancel.setNoFastClick {
            dismiss()
        }
        // The listener is read at tap time, so setDateListener may be called before or after
        // showing; without one, the tap only closes the sheet.
        tv_finish.setNoFastClick {
            listener?.invoke("$year-$month")
            dismiss()
        }
    }

    fun setDateListener(listener:(String) -> Unit) {
        this.listener = listener
    }
}
