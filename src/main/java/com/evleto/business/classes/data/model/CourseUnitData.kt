/*
 * Represents a unit as a top-level expandable item whose children are its courses.
 */
package com.evleto.business.classes.data.model

import com.evleto.component.core.expandablerecycleradapter.model.IExpandableBean
import java.util.ArrayList

data class CourseUnitData(
    val unitNumber: String,
    val unitTitle: String,
    val courses: ArrayList<CourseData>,
    var mExpanded: Boolean = true,
    var courseType: Int = 1
) : IExpandableBean {

    override fun level(): Int = 0

    /**
     * Hands out the courses list itself, not a copy.
     */
    override fun getChildItemList(): MutableList<*> = courses

    override fun isExpanded(): Boolean = mExpanded

    /**
     * isExpanded reads this flag; units start expanded.
     */
    override fun setExpanded(isExpanded: Boolean) {
        this.mExpanded = isExpanded
    }
}
