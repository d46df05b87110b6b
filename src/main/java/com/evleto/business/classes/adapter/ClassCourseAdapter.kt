/*
 * Feeds a mixed list to an expandable adapter, where each CourseUnitData entry gets a title holder
 * and every other entry gets a content holder. The click listener is handed to content holders
 * when they are built, so it must be set before those holders are created for them to receive it.
 */
package com.evleto.business.classes.adapter

import android.content.Context

import com.evleto.business.classes.data.model.CourseData
import com.evleto.business.classes.data.model.CourseUnitData
import com.evleto.business.classes.holder.ClassContentHolder
import com.evleto.business.classes.holder.ClassTitleHolder
import com.evleto.component.core.expandablerecycleradapter.adapter.BaseExpandableAdapter
import com.evleto.component.core.expandablerecycleradapter.viewholder.IBaseExpandHolder

class ClassCourseAdapter(var context: Context?, dataList: List<Any>) :
    BaseExpandableAdapter(dataList) {

    private val TYPE_TITLE_POSITION = 1
    private val TYPE_CONTENT_POSITION = 2

    private var onItemClickListener: ((CourseData) -> Unit)? = null
    fun setOnItemClickListener(listener: ((CourseData) -> Unit)?) {
        onItemClickListener = listener
    }
    /**
     * The type comes from the element's class alone, and a null list also falls through to the
     * content type.
     */
    override fun getItemViewType(position: Int): Int {
        if (mDataList?.get(position) is CourseUnitData) {
            return TYPE_TITLE_POSITION
        } else {
            return TYPE_CONTENT_POSITION
        }
    }

    override fun getTypeHolder(type: Int): IBaseExpandHolder<Any> {
        if (type == TYPE_TITLE_POSITION) {
            return ClassTitleHolder()
        } else {
            return ClassContentHolder(context, onItemClickListener)
        }
    }

}
