/*
 * Wraps another AdapterDataObserver and forwards each change notification with its positions moved
 * down by headerCount, so positions counted in a list without the header rows match the
 * RecyclerView's adapter positions.
 */
package com.evleto.business.classes.ui.picturebook.list

import androidx.recyclerview.widget.RecyclerView

/**
 * Passes the changes of a paged list to the RecyclerView shifted by the header rows the adapter puts before it.
 */
class AdapterDataObserverProxy(
    private val observer: RecyclerView.AdapterDataObserver,
    private val headerCount: Int
) : RecyclerView.AdapterDataObserver() {
    /**
     * A full change carries no positions, so it is passed on unchanged.
     */
    override fun onChanged() = observer.onChanged()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
        observer.onItemRangeChanged(positionStart + headerCount, itemCount)
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
        observer.onItemRangeChanged(positionStart + headerCount, itemCount, payload)
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
        observer.onItemRangeInserted(positionStart + headerCount, itemCount)
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
        observer.onItemRangeRemoved(positionStart + headerCount, itemCount)
    /**
     * Both ends of a move are shifted: with one header, a move from 2 to 5 becomes 3 to 6.
     */
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
        observer.onItemRangeMoved(fromPosition + headerCount, toPosition + headerCount, itemCount)
}
