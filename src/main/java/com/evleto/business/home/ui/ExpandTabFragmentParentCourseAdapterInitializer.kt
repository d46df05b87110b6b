/*
 * Creates a new ParentCourseAdapter on each invoke, used as ExpandTabFragment's lazy initializer.
 */
package com.evleto.business.home.ui

import com.evleto.business.home.adapter.ParentCourseAdapter

internal object ExpandTabFragmentParentCourseAdapterInitializer : () -> ParentCourseAdapter {
    override fun invoke(): ParentCourseAdapter {
        return ParentCourseAdapter()
    }
}
