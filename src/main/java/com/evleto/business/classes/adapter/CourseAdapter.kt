/*
 * Shows a single scrolling list that mixes unit header rows (courseType 1) with course rows (any
 * other courseType), and picks each row's layout from that type. setData replaces the list, and
 * addData appends a page of rows. When a new page begins with a header that repeats the unit
 * already open at the end of the list, addData drops that header, and merged headers are counted
 * so getUnitCount can correct a total. Course rows are filled by initCourse, then updateStar, then
 * updateCourseTag, and a tap passes the row's CourseData to the registered listener.
 */
package com.evleto.business.classes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.CourseData
import com.evleto.business.classes.data.model.CourseTypeData
import com.evleto.component.core.extensions.resizePx
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadBannerImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_course_type_item.*
import kotlinx.android.synthetic.main.classes_unit_type_item.*

class CourseAdapter : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {

    private var onItemClickListener: ((CourseData) -> Unit)? = null
    fun setOnItemClickListener(listener: ((CourseData) -> Unit)?) {
        onItemClickListener = listener
    }

    private val imageWidth = dp2px(150f)
    private val imageHeight = dp2px(80f)

    // Counts headers that addData dropped because they matched the last course's unitNumber. Only
    // clearAllData sets it back to zero.
    private var totalSubUnitCount = 0 // 分页加载时被合并的Unit数量

    val dataList: MutableList<CourseTypeData> = mutableListOf()

    // Empty input is ignored, so this cannot empty the list; use clearAllData for that.
    fun setData(data: List<CourseTypeData>) {
        if (data.isEmpty()) {
            return
        }
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: MutableList<CourseTypeData>) {
        if (data.isEmpty()) {
            return
        }

        val firstNewData = data.first()
        // The caller's list is changed in place. Example: the list ends with a course whose
        // unitNumber is "3" and the page starts with header "3", so the header is removed and the
        // count becomes 1. If the list already ends with a header, the new header is removed but
        // not counted.
        if (dataList.isNotEmpty() && firstNewData.courseType == 1) {
            val lastData = dataList.last()
            if (lastData.courseType == 1) {
                data.removeFirst()
            } else {
                val lastCourse = lastData.courseData
                if (lastCourse?.unitNumber == firstNewData.unitNumber) {
                    data.removeFirst()
                    totalSubUnitCount++
                }
            }
        }

        // The size is read before adding, so the inserted range starts at the first new row and
        // covers only the rows left after removal.
        val oldSize = dataList.size
        dataList.addAll(data)
        notifyItemRangeInserted(oldSize, data.size)
    }

    fun clearAllData() {
        dataList.clear()
        totalSubUnitCount = 0
        notifyDataSetChanged()
    }

    // Example: with a total of 10 and two merged headers, this returns 8.
    fun getUnitCount(totalUnitCount: Int): Int {
        return totalUnitCount - totalSubUnitCount
    }

    // The courseType value is used directly as the view type: 1 uses the unit header layout, and
    // every other value uses the course layout.
    override fun getItemViewType(position: Int): Int {
        return dataList[position].courseType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = if (viewType == 1) {
            LayoutInflater.from(parent.context).inflate(R.layout.classes_unit_type_item, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.classes_course_type_item, parent, false)
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        if (getItemViewType(position) == 1) {
            holder.tv_unit_number.text = data.unitNumber
            holder.tv_unit_title.text = data.unitTitle
        } else {
            // Course rows with a null courseData are not bound.
            data.courseData?.let { courseData ->
                initCourse(holder, courseData)
                updateStar(holder, courseData)
                updateCourseTag(holder, courseData)

                // The listener is read when the tap happens, so a listener set later still takes
                // effect.
                holder.itemView.setNoFastClick {
                    onItemClickListener?.invoke(courseData)
                }
            }
        }
    }

    // 更新课程认知标签
    private fun updateCourseTag(holder: ViewHolder, item: CourseData) {
        item.categoryCN.let {
            if (it.isNullOrEmpty()) {
                holder.tv_course_category.visibility = View.GONE
            } else {
                holder.tv_course_category.visibility = View.VISIBLE
                holder.tv_course_category.text = it
            }
        }
    }

    // 更新星星任务（领取了多少颗星星的任务）
    private fun updateStar(holder: ViewHolder, item: CourseData) {
        // Selects the first three children by index. With recordStar 2, children 0 and 1 are
        // selected; values of 3 or more select all three.
        val recordStar = item.recordStar
        //设置星星个数
        for (i in 0..2) holder.ll_star_task_list_item?.getChildAt(i)?.isSelected = (i < recordStar)

        // This runs after initCourse has made the star row visible again, so a recycled holder
        // does not keep it hidden for other course types.
        if ("GRADED_READ" == item.type) {
            //分级绘本课程不需要显示任务进度
            holder.ll_star_task_list_item?.visibility = View.GONE
        }
    }

    private fun initCourse(holder: ViewHolder, data: CourseData) {
        holder.iv_course_cover.layoutParams.width = imageWidth
        holder.iv_course_cover.layoutParams.height = imageHeight
        // A null or empty poster shows the placeholder. Otherwise the poster is resized to the 150
        // by 80 dp cover size in pixels.
        if (TextUtils.isEmpty(data.poster)) {
            holder.iv_course_cover.loadRoundCornerImage(
                R.drawable.general_image_placeholder_banner, 0
            )
        } else {
            holder.iv_course_cover.loadBannerImage(data.poster?.resizePx(imageWidth, imageHeight), 0)
        }
        holder.tv_course_title.text = data.title
        holder.ll_star_task_list_item.visibility = View.VISIBLE

        initStatus(holder, data)
    }

    private fun initStatus(holder: ViewHolder, data: CourseData) {
        when {
            // Free or accessible courses hide the lock, and only free ones show the experience
            // label.
            data.accessible || data.isFree -> {
                holder.fl_lock_layout.visibility = View.GONE
                holder.tv_course_experience.visibility = if (data.isFree) View.VISIBLE else View.GONE
            }
            else -> {
                holder.fl_lock_layout.visibility = View.VISIBLE
                holder.tv_course_experience.visibility = View.GONE
            }
        }
    }

    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer
}
