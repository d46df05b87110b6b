/*
 * Shows a bottom-up sheet that lists songs in a vertical RecyclerView. The owner fills the list
 * with setData and later moves the current marker with notifyPositionChanged. Both calls forward
 * to the one PlayListAdapter created with the dialog.
 */
package com.evleto.business_expand.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evleto.business.expand.R
import com.evleto.business_expand.data.adapter.PlayListAdapter
import com.evleto.component.core.base.bean.SongInfo

class PlayListDialog (context: Context) : BaseBottomUpDialog(context) {

    private val adapter = PlayListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.expand_dialog_play_list
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The adapter takes type before curPosition. The safe call skips the scroll when the view
     * lookup yields null, but the adapter still receives the data.
     */
    fun setData(curPosition: Int, type: String, dataList: List<SongInfo?>) {
        adapter.setData(type, curPosition, dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(curPosition)
    }

    fun notifyPositionChanged(newPosition: Int) {
        adapter.positionChanged(newPosition)
    }
}
