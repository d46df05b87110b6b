/*
 * Study resource section that shows a course's slide rows in a vertical list. The constructors
 * inflate the layout and wire a CourseDetailStudyResourceAdapter built on this view's own mData
 * list. setData later refills that list, gives the adapter the resource id, the type and a weak
 * fragment reference, and asks it to redraw. setData takes effect only when rows exist.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.ui.adapter.CourseDetailStudyResourceAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.DividerDecoration
import com.evleto.general.core.utils.ContextUtil
import java.lang.ref.WeakReference

/**
 * 学习资源
 */
class StudyResourceView: ConstraintLayout {
    /**
     * In Kotlin, property initializers such as mData and mAdapter = null run before any secondary
     * constructor body. So mData already exists here, and the adapter assigned below is not
     * overwritten, even though the fields are declared further down.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_study_resource, this)
        mAdapter = CourseDetailStudyResourceAdapter(mData)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).adapter = mAdapter
        // The layout manager is built from the context held by ContextUtil, not from the context
        // passed to this view.
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).layoutManager =  LinearLayoutManager(ContextUtil.getInstance().context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).addItemDecoration(DividerDecoration(resources.getColor(android.R.color.white), 18f))
        // With nested scrolling off, the list does not send its scroll events to a
        // nested-scrolling parent.
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).isNestedScrollingEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_study_resource, this)
        mAdapter = CourseDetailStudyResourceAdapter(mData)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).layoutManager =  LinearLayoutManager(ContextUtil.getInstance().context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).addItemDecoration(DividerDecoration(resources.getColor(android.R.color.white), 18f))
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).isNestedScrollingEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_study_resource, this)
        mAdapter = CourseDetailStudyResourceAdapter(mData)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).layoutManager =  LinearLayoutManager(ContextUtil.getInstance().context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).addItemDecoration(DividerDecoration(resources.getColor(android.R.color.white), 18f))
        findViewById<RecyclerView>(R.id.recyclerView_study_resource).isNestedScrollingEnabled = false
    }

    private val mData = arrayListOf<CourseDetailBean.StudyResourceBean.SlidesInfoBean.RowsBean>()
    private var mAdapter: CourseDetailStudyResourceAdapter? = null
    private var studyResourceBean: CourseDetailBean.StudyResourceBean? = null

    fun setData(fragment: AppMVVMFragment, studyResourceBean: CourseDetailBean.StudyResourceBean?) {
        // A null resource, null slidesInfo, null rows or an empty list each skips the whole block.
        // The rows and adapter settings from the previous call stay unchanged.
        if (!studyResourceBean?.slidesInfo?.rows.isNullOrEmpty()) {
            mData.clear()
            // The check above has just read rows as non-null and non-empty, and the !! relies on
            // that.
            mData.addAll(studyResourceBean?.slidesInfo?.rows!!)
            // resourceId is the text form of id; a missing type becomes an empty string.
            mAdapter?.resourceId=studyResourceBean?.id.toString()
            mAdapter?.type=studyResourceBean?.type?:""
            // The fragment is held weakly, so the adapter's reference does not keep it alive.
            mAdapter?.setFragment(WeakReference(fragment))
            mAdapter?.notifyDataSetChanged()
            this.studyResourceBean = studyResourceBean
        }
    }
}
