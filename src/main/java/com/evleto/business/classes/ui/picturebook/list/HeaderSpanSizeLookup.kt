package com.evleto.business.classes.ui.picturebook.list

import androidx.recyclerview.widget.GridLayoutManager

/** The list header (position 0) spans the whole row; the books take one column each. */
class HeaderSpanSizeLookup(private val layoutManager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position == 0) layoutManager.spanCount else 1
}
