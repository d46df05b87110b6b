package com.evleto.business.home.ui

import com.evleto.business.home.adapter.ParentCourseAdapter

internal object ExpandTabFragmentParentCourseAdapterClosure2 : () -> ParentCourseAdapter {
    override fun invoke(): ParentCourseAdapter {
        return ParentCourseAdapter()
    }
}
