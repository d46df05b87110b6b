/*
 * Binds a unit header row in the expandable list: its number, title and an open/close icon. A
 * click on the row calls the base class's doExpandOrUnexpand, and onExpansionToggled swaps the
 * icon to match.
 */
package com.evleto.business.classes.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.model.CourseUnitData
import com.evleto.component.core.expandablerecycleradapter.viewholder.AbsBaseExpandableHolder
import com.evleto.component.core.extensions.setNoFastClick

class ClassTitleHolder : AbsBaseExpandableHolder() {
    override fun getLayoutResId(): Int = R.layout.classes_unit_type_item

    lateinit var tvNumber: TextView
    lateinit var tvTitle: TextView
    lateinit var imgStatus: ImageView

    override fun onBindViews(view: View?) {
        tvNumber = view!!.findViewById(R.id.tv_unit_number)
        tvTitle = view.findViewById(R.id.tv_unit_title)
        imgStatus = view.findViewById(R.id.img_unit_status)

        // The click listener is attached once, when the views are bound, rather than on every
        // update.
        view.setNoFastClick {
            doExpandOrUnexpand()
        }
    }

    override fun onUpdateViews(model: Any?, position: Int) {
        // A model that is not CourseUnitData returns before the base update and any text changes.
        if (model !is CourseUnitData) return
        super.onUpdateViews(model, position)
        tvNumber.text = model.unitNumber
        tvTitle.text = model.unitTitle
        // The toggle handler is called directly so the icon matches the bean's stored expansion
        // state each time the row is bound.
        onExpansionToggled(expandableBean.isExpanded)
    }

    override fun onExpansionToggled(expanded: Boolean) {
        // An expanded unit shows the close drawable; a collapsed unit shows the open drawable.
        if (expanded) {
            imgStatus.setImageResource(R.drawable.classes_course_item_close)
        } else {
            imgStatus.setImageResource(R.drawable.classes_course_item_open)
        }
    }

    override fun onSetViews() {
    }
}
