/*
 * Supplies one ClassFragment page per Level to a ViewPager2, with each page identified by its
 * level's random value. setBasicClassInfoData should come before pages are created, because each
 * fragment reads the class id and last learning position from it when built. Only the first
 * fragment made for a level index since the last setBasicClassInfoData is told to resume at the
 * last learned level and course; later ones get -1. Course clicks go through a login check to
 * either a detail page or a locked-state prompt, and they set a flag that the host reads with
 * getRefreshLoad and clears with setRefreshLoad.
 */
package com.evleto.business.classes.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.CourseData
import com.evleto.business.classes.data.model.Level
import com.evleto.business.classes.fragment.ClassFragment
import com.evleto.component.core.net.CourseType
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.widget.ClassEnlightenmentHelper
import com.evleto.component.core.widget.LevelDialogHelper
import com.evleto.general.core.base.BaseFragment

class ClassPagerAdapter(private val baseFragment: BaseFragment) :
    FragmentStateAdapter(baseFragment) {
    private lateinit var mDataList: MutableList<Level>
    private var mBasicClassInfoData: BasicClassInfoData? = null
    /**
     * Level indices that already received a fragment; this is cleared whenever new class info is
     * set.
     */
    private var mJumpedIndexRecord: MutableList<Int>

    private var isRefreshLoad: Boolean = false

    init {
        mDataList = ArrayList()
        mJumpedIndexRecord = ArrayList()
    }

    fun setBasicClassInfoData(basicClassInfoData: BasicClassInfoData) {
        mBasicClassInfoData = basicClassInfoData
        mJumpedIndexRecord.clear()
    }

    /**
     * A null or empty list still yields one placeholder level whose id is the current time, so the
     * pager shows a single page and gets a new id on each such call.
     */
    fun updateClassFragment(levels: ArrayList<Level>?) {
        mDataList.clear()
        if (levels.isNullOrEmpty()) {
            mDataList.add(Level(random = System.currentTimeMillis()))
        } else {
            mDataList.addAll(levels)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * containsItem matches on the same value that getItemId returns, so FragmentStateAdapter can
     * keep or drop fragments consistently after notifyDataSetChanged.
     */
    override fun getItemId(position: Int): Long {
        return mDataList[position].random
    }

    override fun containsItem(itemId: Long): Boolean {
        return mDataList.any { it.random == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val levelData = mDataList[position]
        return createClassFragment(levelData)
    }

    //根据班级信息和level动态创建ClassFragment
    private fun createClassFragment(levelData: Level) =
        ClassFragment(
            clazzId =mBasicClassInfoData?.classId ?: 0,
            levelIndex = levelData.index,
            lastLevelIndex =  if (mJumpedIndexRecord.contains(levelData.index)) -1 else mBasicClassInfoData?.lastLearningLevelIndex ?: -1,
            lastCourseIndex =  if (mJumpedIndexRecord.contains(levelData.index)) -1 else mBasicClassInfoData?.lastLearningCourseIndex ?: -1
        ).apply {
            // The index is recorded after the constructor arguments are read, so only the first
            // fragment for this level gets the last learning position, and a recreated one gets -1
            // for both.
            if (!mJumpedIndexRecord.contains(levelData.index)) {
                mJumpedIndexRecord.add(levelData.index)
            }
            setOnItemCourseClick { courseData: CourseData ->
                mBasicClassInfoData?.let {
                    if (!baseFragment.checkNeedLogin()) {
                        // Accessible or free courses open the detail page. Any other course shows
                        // a prompt: a toast or dialog for enlightenment classes, and a level
                        // dialog otherwise.
                        if (courseData.accessible || courseData.isFree) {
                            CourseDetailHelper.gotoDetailFragment(
                                baseFragment, courseData.type,
                                courseData.id, it.id, it.type, mBasicClassInfoData?.title
                            )
                        } else {
                            baseFragment.context?.apply {
                                //启蒙课程与其他课程分别提示
                                if(CourseType.isClassEnlightenment(ClassEnlightenmentHelper.type)){
                                    ClassEnlightenmentHelper.showToastOrDialog(this,
                                        courseData.status)
                                } else {
                                    LevelDialogHelper.openDialog(this,
                                        LevelDialogHelper.COURSESTATE)
                                }
                            }
                        }
                        // The analytics event depends on whether the class is an experience or a
                        // system class; other types log nothing.
                        if (CourseType.isClassExperience(it.type)){
                            SensorsEventUtil.onClickEvent("app_course_trail_course_btn_click")
                        }
                        else if (CourseType.isClassSystem(it.type)){
                            SensorsEventUtil.onClickEvent("app_course_offical_course_btn_click")
                        }

                        // This is set after any click that passes the login check, locked courses
                        // included, so the host can decide to refresh on return.
                        isRefreshLoad = true
                    }

                }
            }
        }

    fun getRefreshLoad(): Boolean = isRefreshLoad

    fun setRefreshLoad() {
        this.isRefreshLoad = false
    }

}
