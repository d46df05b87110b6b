/*
 * Shows a two-column grid of other children's works under a heading and opens a study report when
 * an item is tapped. Each constructor inflates the layout and attaches the adapter over the shared
 * mData list, a grid manager, disabled nested scrolling, and an 18dp spacing decoration. setData
 * refills the list, sets the heading, and installs the click handler. The click handler sends a
 * tracking event and opens the report by item id.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.CourseDetailBean.OtherBabyBean
import com.evleto.business.classes.ui.adapter.CourseDetailOtherBabayAdapter
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.ContextUtil
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.helper.StudyReportHelper
import kotlinx.android.synthetic.main.classes_layout_detail_other_baby.view.*

class OtherBabyView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_other_baby, this)
        // Kotlin runs the property initialisers below after the super call and before this body.
        // So mData already exists here, and mAdapter's null initialiser cannot overwrite this
        // assignment.
        mAdapter = CourseDetailOtherBabayAdapter(mData)
        recyclerView_other_baby.adapter = mAdapter
        // This uses the context from ContextUtil rather than the view's own context; span count 2
        // gives two columns.
        recyclerView_other_baby.layoutManager = GridLayoutManager(ContextUtil.getInstance().context, 2)
        // With nested scrolling off, the grid does not scroll by itself and leaves scrolling to
        // its scrolling parent.
        recyclerView_other_baby.isNestedScrollingEnabled = false
        // The decoration is added once per view; 18dp is converted to pixels at construction time.
        recyclerView_other_baby.addItemDecoration(GridDetailDecoration(dp2px(18F), 2, true, true))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_other_baby, this)
        mAdapter = CourseDetailOtherBabayAdapter(mData)
        recyclerView_other_baby.adapter = mAdapter
        recyclerView_other_baby.layoutManager = GridLayoutManager(ContextUtil.getInstance().context, 2)
        recyclerView_other_baby.isNestedScrollingEnabled = false
        recyclerView_other_baby.addItemDecoration(GridDetailDecoration(dp2px(18F), 2, true, true))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_other_baby, this)
        mAdapter = CourseDetailOtherBabayAdapter(mData)
        recyclerView_other_baby.adapter = mAdapter
        recyclerView_other_baby.layoutManager = GridLayoutManager(ContextUtil.getInstance().context, 2)
        recyclerView_other_baby.isNestedScrollingEnabled = false
        recyclerView_other_baby.addItemDecoration(GridDetailDecoration(dp2px(18F), 2, true, true))
    }

    private var mAdapter: CourseDetailOtherBabayAdapter? = null
    // The adapter holds this same list instance, so setData changes it in place and then notifies
    // the adapter.
    private val mData = ArrayList<OtherBabyBean>()

    fun setData(type: String?, list: ArrayList<OtherBabyBean>, mCourseDetailBean: CourseDetailBean?) {
        // An empty list leaves the previously shown items in place.
        if (list.isNotEmpty()) {
            mData.clear()
            mData.addAll(list)
            mAdapter?.notifyDataSetChanged()
        }
        tv_title_classes_detail_grid_baby_divider.text = resources.getString(R.string.classes_detail_baby_art)
        // Each call replaces the listener, so the latest type and bean are used. Null values are
        // sent as "", and exceptions from tracking or navigation are logged instead of thrown.
        mAdapter?.setOnItemClickListener { it ->
            try {
                SensorManager.courseDetailWorkClick(type?:"", mCourseDetailBean?.courseTitle?:"")
                StudyReportHelper.gotoReportPage(context, type, it.id)
            } catch (e: Exception) {
                BobbyLogUtils.e(e)
            }
        }
    }
}
