/*
 * Hosts a vertical RecyclerView of radio items inside an inflated layout, and hands all of its
 * work to one RadioListAdapter. setData passes the adapter the list, the station id and the
 * fragment, and checkIsSelect tells it which song to highlight. The adapter is attached during
 * construction, so both methods work on a ready list whenever they are called.
 */
package com.evleto.business_expand.widget.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.expand.R
import com.evleto.business_expand.widget.radio.adapter.RadioListAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.base.bean.SongInfo

class RadioPlayListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radioAdapter: RadioListAdapter by lazy {
        RadioListAdapter()
    }

    init {
        addView(View.inflate(context, R.layout.expand_radio_station_play_list_layout, null))
        // Runs after the inflated layout is added, because initView looks up the RecyclerView
        // inside it.
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = radioAdapter
        }
    }

    fun setData(data: MutableList<Detail>?, stationId: String, fragment: AppMVVMFragment) {
        // A null list is ignored, so the adapter keeps showing the list it had before.
        if (data != null) {
            radioAdapter.setData(data,stationId,fragment)
        }

    }

    fun checkIsSelect(songInfo: SongInfo?) {
        radioAdapter.checkIsSelect(songInfo)
    }


}
