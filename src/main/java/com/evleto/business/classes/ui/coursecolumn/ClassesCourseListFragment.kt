/*
 * Shows a vertical list of one class's courses, filled by a caller through setData rather than by
 * a view model, since getViewModel returns null. initParam reads the class id and type that
 * newInstance stored in the arguments. initView builds the adapter once over the shared mData
 * list, so later setData calls are seen by that same adapter. A click remembers the course and
 * opens its detail page, and an event on return from that page writes recordStar onto the
 * remembered course and redraws the list.
 */
package com.evleto.business.classes.ui.coursecolumn

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Course
import com.evleto.business.classes.ui.adapter.CourseItemAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.paging.RecyclerViewAtViewPager2
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus

class ClassesCourseListFragment : AppMVVMFragment() {

    private var layoutId = R.layout.classes_layout_recycler_view

    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun getViewModel(): BaseViewModel<*>? = null

    override fun initViewObservable() {

    }

    override fun onSupportVisible() {

    }

    override fun onSupportInvisible() {
    }

    override fun useCustomLayout(): Boolean {
        return true
    }


    private val mData = ArrayList<Course>()
    private var mAdapter: CourseItemAdapter? = null
    /**
     * Nullable because arguments?.getInt gives null when no arguments bundle was set; in that case
     * it is later passed on to the detail page as null.
     */
    private var mClassId: Int? = 0
    private var mClassType: String? = ""
    /**
     * Holds the same Course object that sits in mData, so changing it changes the shown row; if
     * setData ran after the click, the changed object is no longer in the list.
     */
    private var itemClickBean: Course? = null
    override fun getTitle(): String? {
        return null
    }

    override fun initParam() {
        super.initParam()
        mClassId = arguments?.getInt("class_id", 0)
        mClassType = arguments?.getString("class_type", "")
    }

    fun getData(): ArrayList<Course> {
        return mData
    }

    /**
     * Copies into mData instead of replacing the reference, because the adapter was built over
     * mData and would keep drawing the old list otherwise. An empty list switches to the
     * empty-state view.
     */
    fun setData(data: ArrayList<Course>) {
        mData.clear()
        mData.addAll(data)
        mAdapter?.notifyDataSetChanged()
        if (mData.size == 0) {
            showEmptyData(R.drawable.classes_course_ic_empty, "没有课程哦~")
        } else {
            showContent()

        }
    }

    override fun initView() {
        // The adapter and its 18dp item decoration are created only on the first call; without
        // this guard, every later call would stack another decoration. The event observer below is
        // outside the guard and is registered on every call.
        if (mAdapter == null) {
            mAdapter = CourseItemAdapter(mData)
            mAdapter?.setOnItemClickListener { position: Int ->
                if (position < mData.size) {
                    itemClickBean = mData[position]
                    CourseDetailHelper.gotoDetailFragment(
                        this,
                        mData[position].type,
                        mData[position].id,
                        mClassId,
                        mClassType ?: "",
                        ""
                    )
                }
            }
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).adapter =
                mAdapter
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerViewAtViewPager2>(R.id.course_recyclerView).addItemDecoration(
                CourseItemDecoration(dp2px(18f))
            )
        }
        // Returning from the detail page updates the star record of the last clicked course
        LiveEventBus.get("EVENT_EXIT_DETAIL_TO_CLASSES_TAB", String::class.java)
            .observe(this) {
                itemClickBean?.run {
                    recordStar = it
                }
                mAdapter?.notifyDataSetChanged()
            }
        mAdapter?.notifyDataSetChanged()

    }


}

/**
 * Sets the arguments on an existing receiver and returns that same instance, so it must be called
 * before initParam reads the arguments.
 */
fun ClassesCourseListFragment.newInstance(
    classId: Int,
    classType: String
): ClassesCourseListFragment {
    arguments = Bundle().apply {
        putInt("class_id", classId)
        putString("class_type", classType)
    }
    return this
}
