/*
 * Shows a paged list of collection rows in one of three forms chosen by the listType given at
 * construction. getItemViewType always reports that listType, and onCreateViewHolder picks a
 * station layout for audio stations and a normal layout otherwise. For normal rows, listType and
 * resourceType together decide the poster width, whether the duration shows and which image is
 * loaded. Clicks on a row or on its video icon are forwarded to listeners the host sets through
 * the two setters.
 */
package com.evleto.business.mine.ui.collections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.CollectionBean
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.extensions.LayoutContainer

/**
 * Any listType other than TYPE_AUDIO_STATION gets the normal layout. resourceType is only compared
 * against "WORD_COLLECTION".
 */
class CollectionListAdapter(private val listType: Int, private val resourceType: String)
    : PagedListAdapter<CollectionBean.SlidesInfoBean.RowsBean, RecyclerView.ViewHolder>(AsyncDifferConfig.Builder(DIFF_CALLBACK).build()) {
    
    companion object {
        /**
         * The three types are 0, 1 and 2, each one more than the previous.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_AUDIO_STATION = TYPE_NORMAL + 1
        const val TYPE_CARTOON_BOOK = TYPE_AUDIO_STATION + 1

        /**
         * Items and their contents are both compared by id
         */
        private val DIFF_CALLBACK =
                object : DiffUtil.ItemCallback<CollectionBean.SlidesInfoBean.RowsBean>() {
                    override fun areItemsTheSame(oldItem: CollectionBean.SlidesInfoBean.RowsBean, newItem: CollectionBean.SlidesInfoBean.RowsBean)
                            : Boolean {
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(oldItem: CollectionBean.SlidesInfoBean.RowsBean, newItem: CollectionBean.SlidesInfoBean.RowsBean): Boolean {
                        return oldItem.id == newItem.id
                    }
                }
    }

    /**
     * Both listeners are optional, and a click while one is unset does nothing beyond analytics
     * tracking.
     */
    private var onItemClickListener: ((CollectionBean.SlidesInfoBean.RowsBean) -> Unit)? = null
    private var onVideoClickListener: ((String) -> Unit)? = null
    /**
     * These widths are converted from dp once at construction: 100dp is used for cartoon posters,
     * and 66dp is used for every other normal row.
     */
    private val cartoonItemWidth: Int = SizeUtils.dp2px(100f)
    private val wordItemWidth: Int = SizeUtils.dp2px(66f)

    fun setOnItemClickListener(listener: ((CollectionBean.SlidesInfoBean.RowsBean) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnVideoClickListener(listener: ((String) -> Unit)?) {
        onVideoClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This checks listType rather than viewType, which gives the same result because
        // getItemViewType returns listType.
        return if (listType == TYPE_AUDIO_STATION) {
            StationHolder(inflater.inflate(R.layout.mine_item_stations_collections, parent, false))
        } else {
            NormalHolder(inflater.inflate(R.layout.mine_item_collections, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = getItem(position)
        // type always equals listType, so every row in one adapter takes the same branch.
        when (val type = getItemViewType(position)) {
            TYPE_AUDIO_STATION -> {
                with(holder as StationHolder) {
                    // A null bean marks a placeholder whose page has not loaded, and that row is
                    // left unbound.
                    bean?.let {
                        containerView.findViewById<TextView>(R.id.tv_name)?.text = bean.name
                        containerView.findViewById<TextView>(R.id.tv_duration)?.text = bean.duration
                        containerView.findViewById<TextView>(R.id.tv_count)?.text = bean.viewCountFormatByWan
                        // The video icon is shown and wired only when the row has video data.
                        // Otherwise it is hidden, so a recycled row does not keep a previous row's
                        // icon.
                        if (bean.data.video != null) {
                            containerView.findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                            containerView.findViewById<ImageView>(R.id.iv_video).setNoFastClick {
                                // The video listener receives only the row id, while the row
                                // listener receives the whole bean.
                                onVideoClickListener?.invoke(bean.id)
                            }
                        } else {
                            containerView.findViewById<ImageView>(R.id.iv_video).visibility = View.GONE
                        }
                        holder.itemView.setOnClickListener {
                            onItemClickListener?.invoke(bean)
                            // The click is reported to the analytics helper after the listener
                            // runs.
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            }
            else -> {
                with(holder as NormalHolder) {
                    // 卡片安卓大小判断
                    if (TYPE_CARTOON_BOOK == type) {
                        hideDuration(holder)
                        // Only the existing layout params' width is changed.
                        containerView.findViewById<QMUIRadiusImageView>(R.id.iv_item_collection_post).layoutParams.width = cartoonItemWidth
                    } else {
                        // 图集 时长不显示
                        if ("WORD_COLLECTION" == resourceType) {
                            hideDuration(holder)
                        } else {
                            showDuration(holder)
                        }
                        containerView.findViewById<QMUIRadiusImageView>(R.id.iv_item_collection_post).layoutParams.width = wordItemWidth
                    }
                    bean?.let {
                        containerView.findViewById<TextView>(R.id.tv_item_collection_name)?.text = bean.name
                        containerView.findViewById<TextView>(R.id.tv_normal_duration)?.text = bean.duration
                        containerView.findViewById<TextView>(R.id.tv_item_collection_view_count)?.text = bean.viewCountFormatByWan
                        // Cartoon rows load the cover field, and other rows load the nested image
                        // url, which the safe calls turn into null if any part is missing. Both
                        // pass a corner radius of 8.
                        if (TYPE_CARTOON_BOOK == type) {
                            containerView.findViewById<QMUIRadiusImageView>(R.id.iv_item_collection_post)?.loadRoundCornerImage(bean.cover, 8)
                        } else {
                            containerView.findViewById<QMUIRadiusImageView>(R.id.iv_item_collection_post)
                                    ?.loadRoundCornerImage(bean.data?.image?.url, 8)
                        }
                        holder.itemView.setOnClickListener {
                            onItemClickListener?.invoke(bean)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * The icon and text are hidden together, and showDuration restores both, so they stay in step.
     */
    private fun hideDuration(normalHolder: NormalHolder) {
        normalHolder.containerView.findViewById<ImageView>(R.id.iv_duration).visibility = View.GONE
        normalHolder.containerView.findViewById<TextView>(R.id.tv_normal_duration).visibility = View.GONE
    }

    private fun showDuration(normalHolder: NormalHolder) {
        normalHolder.containerView.findViewById<ImageView>(R.id.iv_duration).visibility = View.VISIBLE
        normalHolder.containerView.findViewById<TextView>(R.id.tv_normal_duration).visibility = View.VISIBLE
    }

    /**
     * Every position reports the same type, so the RecyclerView keeps a single holder pool per
     * adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return listType
    }

    /**
     * Both holders only wrap the inflated view, and binding finds child views through
     * containerView each time.
     */
    class NormalHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer

    class StationHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer

}
