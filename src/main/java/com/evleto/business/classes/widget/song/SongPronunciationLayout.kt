/*
 * Wraps a vertical RecyclerView that lists pronunciation sentences through
 * SongPronunciationAdapter, with 1 dp dividers between rows. The view is inflated and the list
 * configured once in init. Callers then pass the sentences, the owning fragment and the start time
 * through setData, which forwards them unchanged to the adapter.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.widget.song.adapter.SongPronunciationAdapter
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.widget.LinearItemDecoration

class SongPronunciationLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    private val mAdapter: SongPronunciationAdapter by lazy {
        SongPronunciationAdapter()
    }

    init {
        val rootView = inflate(context, R.layout.classes_song_pronunciation_layout, null)
        addView(rootView)
        initView(context)
    }

    private fun initView(context: Context) {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // With nested scrolling off, the list does not join an enclosing parent's nested
            // scroll, and that parent does the scrolling.
            isNestedScrollingEnabled = false
            addItemDecoration(
                LinearItemDecoration(
                    divideColor = ContextCompat.getColor(context, R.color.color_dedede),
                    dividerHeightDp = 1
                )
            )
            adapter = mAdapter
        }
    }

    fun setData(data: MutableList<Sentence>, fragment: AppMVVMFragment,startTime:Long) {
        mAdapter.setData(data, fragment,startTime)
    }

}
