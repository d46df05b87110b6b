/*
 * Contract that the class tab views implement for their host fragment: setup with a fragment,
 * login and network events, data callbacks and empty or size queries. scrollToTop has an empty
 * default, so implementers that do not override it ignore the call.
 */
package com.evleto.business.classes.ui.tab.internal

import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.core.base.BaseFragment

interface IClassView {
    fun onNoNet()

    fun initView(fragment: BaseFragment)

    /**
     * 登录相关事件
     */
    fun onEventAboutLogin()

    /**
     * 固定头部
     */
    fun getHeaderView(): HeaderView

    fun onGetCourseList(courseList: ArrayList<ClassInfoBean.StudiedCoursesBean>)

    fun onGetClassInfo(classInfo: ClassInfoBean?)

    fun isDataEmpty(): Boolean

    fun getDataSize(): Int

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {

    }

}
