/*
 * Two-wheel picker for a birth year and month, covering the last maxAge years and no months later
 * than today in the current year. The lists carry "年"/"月" suffixes for display, and callbacks
 * receive the numbers without them. setCurrentDate must run first. It fills both wheels, selects
 * and reports the initial date, and only then attaches the change handlers. Those handlers call
 * whichever month and year listeners are set when a wheel moves.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.blankj.utilcode.util.VibrateUtils
import com.evleto.component.core.R
import kotlinx.android.synthetic.main.core_layout_select_age.view.*

import java.util.ArrayList
import java.util.Calendar

/**
 * 选择年龄
 */
class SelectAgeLayout  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)  {

    private val monthList:ArrayList<String> by lazy {
        val result = ArrayList<String>()
        for (i in 1..12) {
            result.add("${i}月")
        }
        result
    }

    /**
     * Built once, on first use, from that moment's month: in May it holds 1月 to 5月. It is always a
     * prefix of monthList.
     */
    private val monthLimitList:ArrayList<String> by lazy {
        val result = ArrayList<String>()
        val month = Calendar.getInstance().get(Calendar.MONTH)+1
        for (i in 1..month) {
            result.add("${i}月")
        }
        result
    }

    /**
     * True while the month wheel shows monthLimitList, so leaving the current year restores the
     * full list only when needed.
     */
    private var isLimitMonthList = false
    private var maxAge = 10

    /**
     * maxAge is read once, on first access. With 10, the list holds ten entries from nine years
     * ago up to this year, oldest first.
     */
    private val yearList:ArrayList<String> by lazy {
        val result = ArrayList<String>()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        for (i in (maxAge -1) downTo 0) {
            result.add("${year-i}年")
        }
        result
    }

    private var monthListener:((String) -> Unit)? = null
    private var yearListener:((String) -> Unit)? = null

    init {
        addView(View.inflate(context, R.layout.core_layout_select_age,null))
    }

    /**
     * 初始化时间
     */
    fun setCurrentDate(year:String = "",month:String = "",listener:((String, String) -> Unit)? = null) {
        wd_month.setEntries(monthList)
        wd_year.setEntries(yearList)
        isLimitMonthList = false
        var tmpYear = year
        var tmpMonth = month
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        if (tmpYear.isEmpty()) {
            // With no year given, three years ago is selected (index 6), and no month limit
            // applies.
            tmpYear = (currentYear - 3).toString()
            wd_year.setCurrentIndex(getYearIndex(tmpYear))
        } else {
            wd_year.setCurrentIndex(getYearIndex(tmpYear))
            checkMonthList(tmpYear,currentYear.toString(),currentMonth.toString())
        }

        if (tmpMonth.isEmpty()) {
            tmpMonth = currentMonth.toString()
            wd_month.setCurrentIndex(getMonthIndex(tmpMonth))
        } else {
            wd_month.setCurrentIndex(getMonthIndex(tmpMonth))
        }
        listener?.invoke(tmpYear, tmpMonth)

        wd_year.setOnWheelChangedListener { wheel, oldPosition, newPosition ->
            VibrateUtils.vibrate(20)
            val year = yearList[newPosition]
            checkMonthList(year,currentYear.toString(),currentMonth.toString())
            yearListener?.invoke(year.replace("年",""))
        }
        wd_month.setOnWheelChangedListener { wheel, oldPosition, newPosition ->
            VibrateUtils.vibrate(20)
            // Indexing monthList stays correct while monthLimitList is shown, because the limited
            // list is its prefix.
            val month = monthList[newPosition]
            monthListener?.invoke(month.replace("月",""))
        }
    }

    /**
     * 检查月份列表规则
     */
    private fun checkMonthList(selectYear:String,currentYear: String, currentMonth: String) {
        // The current year shows only months up to today and selects the current month, its last
        // entry. Any other year, coming from the limited state, restores all twelve months and
        // selects the current month again.
        if (selectYear == "${currentYear}年") {
            isLimitMonthList = true
            wd_month.setEntries(monthLimitList)
            wd_month.setCurrentIndex(getMonthLimitIndex(currentMonth))
        } else if (isLimitMonthList) {
            isLimitMonthList = false
            wd_month.setEntries(monthList)
            wd_month.setCurrentIndex(getMonthIndex(currentMonth))
        }
    }

    /**
     * 获取年份下标
     */
    private fun getYearIndex(year:String):Int {
        val value = "${year}年"
        // An unlisted year falls back to index 9, the current year while maxAge is 10.
        return if (yearList.indexOf(value) == -1) 9 else yearList.indexOf(value)
    }

    /**
     * 获取月份下标
     */
    private fun getMonthIndex(month:String):Int {
        val value = "${month}月"
        // An unknown month falls back to the last entry, December; getMonthLimitIndex falls back
        // to the current month the same way.
        return if (monthList.indexOf(value) == -1) monthList.size -1 else monthList.indexOf(value)
    }

    private fun getMonthLimitIndex(month:String):Int {
        val value = "${month}月"
        return if (monthLimitList.indexOf(value) == -1) monthLimitList.size -1 else monthLimitList.indexOf(value)
    }

    fun setMonthListener(listener:((String) -> Unit)) {
        monthListener = listener
    }

    fun setYearListener(listener:((String) -> Unit)) {
        yearListener = listener
    }
}
