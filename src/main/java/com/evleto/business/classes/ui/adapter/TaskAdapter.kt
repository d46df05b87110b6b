/*
 * Shows a list of studied-course rows in a RecyclerView, optionally preceded by a single header
 * view held at adapter position 0. submitList stores the class type and copies the given items;
 * onBindViewHolder picks a row layout mode from each item's ftype and fills the shared item layout
 * through one of the init methods. All non-outline modes finish in initStatus, which reads the
 * stored classType, so submitList must run before binding for those rules to apply. Because the
 * shared layout is recycled, each mode explicitly resets the visibility of the content, outline,
 * star and status views it depends on.
 */
package com.evleto.business.classes.ui.adapter

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.widget.HandGuidePulseAnimator
import com.evleto.component.core.extensions.resizePx
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.core.animtors.YoYo
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadBannerImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImageNoCenterCrop
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * Adapter whose positions are shifted by one whenever a header view is set, so data index =
 * adapter position - 1 in that case.
 */
class TaskAdapter :
    RecyclerView.Adapter<TaskAdapter.ViewHolder>() {

    private var TYPE_HEADER = 0
    private val TYPE_NORMAL = 1
    /**
     * Optional header; when non-null it occupies adapter position 0 and is reused as the item view
     * of the header holder rather than inflated.
     */
    private var mHeaderView: View? = null
    private var dataList: ArrayList<ClassInfoBean.StudiedCoursesBean> = arrayListOf()
    /**
     * Receives the data index (header excluded) and the tapped item.
     */
    private var onItemClickListener: ((Int, ClassInfoBean.StudiedCoursesBean) -> Unit)? = null
    /**
     * Course-type code from submitList, read by initStatus to decide time visibility and whether
     * the experience-class status titles show; null input is stored as "".
     */
    private var classType: String = ""

    fun setOnItemClickListener(listener: ((Int, ClassInfoBean.StudiedCoursesBean) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setHeaderView(headerView: View?) {
        mHeaderView = headerView
        // Tells the RecyclerView that position 0 was added so the header appears without a full
        // refresh.
        notifyItemInserted(0)
    }

    fun getDataListSize(): Int {
        return dataList.size
    }

    fun clearAllData() {
        try {
            dataList.clear()
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the adapter's own backing list, not a copy; changes made through it are not shown
     * until a notify call.
     */
    fun getDataList(): ArrayList<ClassInfoBean.StudiedCoursesBean> {
        return dataList
    }

    fun getHeaderView(): View? {
        return mHeaderView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The header holder is only built when a header exists and the type is TYPE_HEADER; every
        // other type inflates the shared task row layout.
        return if (mHeaderView != null && viewType == TYPE_HEADER) {
            ViewHolder(mHeaderView!!)
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.classes_tab_task_list_item, parent, false
                )
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Without a header every position is a normal row; with one, only position 0 is the
        // header.
        if (mHeaderView == null) {
            return TYPE_NORMAL
        }
        if (position == 0) {
            return TYPE_HEADER
        }
        return TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        // Example: 5 items with a header give 6 positions, header at 0 and items at 1 to 5.
        return if (mHeaderView == null) dataList.size else dataList.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header view is bound by whoever supplies it, so nothing is filled here.
        if (getItemViewType(position) == TYPE_HEADER) return

        try {
            // Maps the holder's layout position back to the dataList index, subtracting one when
            // the header is present.
            val dataPosition = getRealPosition(holder)
            val data = dataList[dataPosition]

            // Chooses the row mode from ftype; any unlisted value, including null, is drawn as a
            // normal course by initCourse.
            when (data.ftype) {
                // 课程大纲
                "COURSE_OUTLINE" -> showOutline(holder)
                // 问答课
                "QUESTION" -> initQuestion(holder, data)
                // 上课准备
                "PREPARATION_BEFORE_CLASS" -> initPreparationBeforeClass(holder, data)
                // 父课程
                "PARENT_CLASS" -> initParentClass(holder, data)
                // 免费短课
                "COURSE_FREE_LESSON" -> initFreeLesson(holder, data)
                else -> initCourse(holder, data)
            }

            // The index passed to the listener is computed from the bound position with the same
            // header offset as getRealPosition, so position 3 with a header reports index 2.
            holder.itemView.setNoFastClick {
                onItemClickListener?.invoke(
                    if (mHeaderView == null) position else position - 1,
                    data
                )
            }

            // Width and height are reapplied on every bind so the cover matches the imageWidth x
            // imageHeight size that course posters are resized to.
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .layoutParams.width = imageWidth
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .layoutParams.height = imageHeight
            // Runs after the mode-specific init, so the star and tag rules here override
            // visibility set earlier, for example hiding stars for GRADED_READ items.
            updateStar(holder, data)
            updateCourseTag(holder, data)
        } catch (e: Exception) {
        }
    }

    /**
     * recordStar converted to Int, or 0 when absent; the first three children of the star row are
     * selected when their index is below it, so 2 selects children 0 and 1 and leaves child 2
     * unselected.
     */
    private fun updateStar(holder: ViewHolder, item: ClassInfoBean.StudiedCoursesBean) {
        val star: Int = item.recordStar?.toInt() ?: 0
        for (i in 0 until 3) {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item)
                ?.getChildAt(i)?.apply {
                    isSelected = i < star
                }
        }
        // Only hides the star row; showing it again is left to the init methods that set it
        // VISIBLE.
        if ("GRADED_READ" == item.type) {
            holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item)
                ?.visibility = View.GONE
        }
    }

    private fun updateCourseTag(holder: ViewHolder, item: ClassInfoBean.StudiedCoursesBean) {
        // The tag view's visibility depends on type, but its text comes from categoryCN.
        if (item.type.isNullOrEmpty()) {
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).visibility =
                View.GONE
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).visibility =
                View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_course_type_widget_item).text =
                item.categoryCN
        }
    }

    /**
     * Question rows use questionCover without cropping, falling back to the banner placeholder
     * when it is null or empty, and always hide stars.
     */
    private fun initQuestion(holder: ViewHolder, data: ClassInfoBean.StudiedCoursesBean) {
        hideOutLine(holder)
        // Loading the placeholder explicitly keeps a recycled view from showing the cover of a
        // previously bound item.
        if (data.questionCover.isNullOrEmpty()) {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadRoundCornerImage(R.drawable.general_image_placeholder_banner, radius = 0)
        } else {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadRoundCornerImageNoCenterCrop(data.questionCover, 0)
        }
        holder.containerView.findViewById<TextView>(R.id.tv_name_tab_task_item).text =
            data.questionTitle
        holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).text =
            data.questionSubTitle
        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item).visibility =
            View.GONE
        initStatus(holder, data)
    }

    /**
     * Standard course row: poster resized to the cover size, title, a start-time line prefixed
     * with a label, and visible stars.
     */
    private fun initCourse(holder: ViewHolder, data: ClassInfoBean.StudiedCoursesBean) {
        hideOutLine(holder)

        // 告诉重用view如果poster为空，用默认占位，避免重用view保持前面（首个）的状态，导致一直指向第一个item的poster
        if (data.poster.isNullOrEmpty()) {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadRoundCornerImage(R.drawable.general_image_placeholder_banner, radius = 0)
        } else {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadBannerImage(data.poster?.resizePx(imageWidth, imageHeight), 0)
        }

        holder.containerView.findViewById<TextView>(R.id.tv_name_tab_task_item).text = data.title

        holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).text =
            "上课时间：${data.startTime}"

        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item).visibility =
            View.VISIBLE
        initStatus(holder, data)
    }

    /**
     * Plays HandGuidePulseAnimator on the guide hand, restarting every 1000 ms with no end; it is
     * started again on each bind that shows the hand.
     */
    private fun startHandAnim(holder: ViewHolder) {
        YoYo.with(HandGuidePulseAnimator())
            .repeatMode(ValueAnimator.RESTART).repeat(ValueAnimator.INFINITE).duration(1000L)
            .playOn(holder.containerView.findViewById(R.id.iv_guide_hand))
    }

    // 上课准备
    private fun initPreparationBeforeClass(
        holder: ViewHolder,
        data: ClassInfoBean.StudiedCoursesBean
    ) {
        hideOutLine(holder)
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
            .loadRoundCornerImage(
                R.drawable.classes_tab_task_cover_preparation_before_class,
                radius = 0
            )
        holder.containerView.findViewById<TextView>(R.id.tv_name_tab_task_item).text =
            data.preparationBeforeClassTitle

        holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).text =
            data.preparationBeforeClassSubTitle
        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item).visibility =
            View.GONE
        initStatus(holder, data)
    }

    // 父课程
    private fun initParentClass(holder: ViewHolder, data: ClassInfoBean.StudiedCoursesBean) {
        hideOutLine(holder)
        holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
            .loadRoundCornerImage(
                R.drawable.classes_tab_task_cover_parent_class,
                radius = 0
            )
        holder.containerView.findViewById<TextView>(R.id.tv_name_tab_task_item).text =
            data.parentClassTitle

        holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).text =
            data.parentClassSubTitle
        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item).visibility =
            View.GONE
        initStatus(holder, data)
    }

    /**
     * Outline rows hide the status title and the whole content block and show only the outline
     * view; they skip initStatus.
     */
    private fun showOutline(holder: ViewHolder) {
        holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility = View.GONE
        holder.containerView.findViewById<ConstraintLayout>(R.id.cons_task_content).visibility =
            View.GONE
        holder.containerView.findViewById<TextView>(R.id.tv_know_outline)
            .visibility = View.VISIBLE
    }

    /**
     * Reverses showOutline for every other mode so a recycled outline row shows content again; the
     * status title starts hidden and is decided later by initStatus.
     */
    private fun hideOutLine(holder: ViewHolder) {
        holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility = View.GONE
        holder.containerView.findViewById<ConstraintLayout>(R.id.cons_task_content)
            .visibility = View.VISIBLE
        holder.containerView.findViewById<TextView>(R.id.tv_know_outline).visibility = View.GONE
    }

    /**
     * Applies per-item state on top of a filled row: time line, guide hand, lock overlay, and the
     * section title shown for experience classes.
     */
    private fun initStatus(holder: ViewHolder, data: ClassInfoBean.StudiedCoursesBean) {
        // 热身课或免费短课不显示上课时间
        if (CourseType.isClassWarmUp(classType) || data.isWarmUp || data.ftype == "COURSE_FREE_LESSON") {
            // Hidden for warm-up class types, warm-up items and free short lessons, so their
            // start-time text is never visible even though initFreeLesson sets it.
            holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).visibility =
                View.GONE
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).visibility =
                View.VISIBLE
        }

        // 有热身课，且热身课未完成，显示去预习
        if (data.isWarmUpTitleAndNotComplete) {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_hand_course).visibility =
                View.VISIBLE
            startHandAnim(holder)
        } else {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_hand_course).visibility =
                View.GONE
        }

        // The lock overlay is shown only when the item is neither accessible nor fake-accessible.
        if (data.accessible || data.isFakeAccessible) {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_lock_course).visibility =
                View.GONE
        } else {
            holder.containerView.findViewById<RelativeLayout>(R.id.rel_lock_course).visibility =
                View.VISIBLE
        }

        //体验课（权益课）
        if (CourseType.isClassExperience(classType)) {
            // The to-be-completed title is checked first, so an item flagged as both titles shows
            // only that one, with 2 dp top padding; the all-courses title gets 24 dp, and both get
            // 14 dp bottom padding.
            if (data.isTobeCompleteTaskTitle) {
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility =
                    View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).text =
                    "待完成课程"
                holder.containerView.findViewById<TextView>(R.id.tv_task_status)
                    ?.setPadding(0, dp_2, 0, dp_14)
            } else if (data.isTaskTitle) {
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility =
                    View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).text =
                    "所有课程"
                holder.containerView.findViewById<TextView>(R.id.tv_task_status)
                    ?.setPadding(0, dp_24, 0, dp_14)
            } else {
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility =
                    View.GONE
                // Text is also cleared so a recycled row cannot keep an earlier title.
                holder.containerView.findViewById<TextView>(R.id.tv_task_status).text = ""
            }
        } else {
            holder.containerView.findViewById<TextView>(R.id.tv_task_status).visibility = View.GONE
        }
    }

    // 免费短课
    private fun initFreeLesson(holder: ViewHolder, data: ClassInfoBean.StudiedCoursesBean) {
        hideOutLine(holder)

        // 告诉重用view如果poster为空，用默认占位，避免重用view保持前面（首个）的状态，导致一直指向第一个item的poster
        if (data.poster.isNullOrEmpty()) {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadRoundCornerImage(R.drawable.general_image_placeholder_banner, radius = 0)
        } else {
            holder.containerView.findViewById<QMUIRadiusImageView>(R.id.iv_cover_tab_task_item)
                .loadBannerImage(data.poster?.resizePx(imageWidth, imageHeight), 0)
        }

        holder.containerView.findViewById<TextView>(R.id.tv_name_tab_task_item).text = data.title

        holder.containerView.findViewById<TextView>(R.id.tv_time_tab_task_item).text =
            "上课时间:${data.startTime}"

        holder.containerView.findViewById<LinearLayout>(R.id.ll_star_task_list_item).visibility =
            View.VISIBLE
        initStatus(holder, data)
    }

    private fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        // Uses layoutPosition, the position in the latest laid-out state.
        val position = holder.layoutPosition
        return if (mHeaderView == null) position else position - 1
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer

    // 图片相关
    private val imageWidth = dp2px(150f)
    private val imageHeight = dp2px(80f)

    private val dp_2 = dp2px(2f)
    private val dp_4 = dp2px(4f)
    private val dp_14 = dp2px(14f)
    private val dp_20 = dp2px(20f)
    private val dp_24 = dp2px(24f)

    /**
     * Replaces all items and triggers a full refresh; the elements are copied into dataList, so
     * later changes to the caller's list are not seen here.
     */
    fun submitList(classType: String?, list: ArrayList<ClassInfoBean.StudiedCoursesBean>) {
        this.classType = classType ?: ""
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Same effect as clearAllData but without the exception guard.
     */
    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

}
