/*
 * Lists a course's study-resource slides as cards with cover, title, duration and view count, and
 * on tap opens the player or page that fits the resource type. The owning screen must call setType
 * and setResourceId before any card is tapped, because both are lateinit and read inside the click
 * handler. setFragment is needed only for the word-collection case. Clicks build argument Bundles
 * and pass them to ARouter paths or to the fragment's navigateFragment, so nothing flows back into
 * the adapter.
 */
package com.evleto.business.classes.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFragment
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import java.lang.ref.WeakReference
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.classes_layout_detail_study_resource_item.view.*

class CourseDetailStudyResourceAdapter(private var dataList: List<CourseDetailBean.StudyResourceBean.SlidesInfoBean.RowsBean>) :
    RecyclerView.Adapter<CourseDetailStudyResourceAdapter.ViewHolder>() {

    // One value for the whole list, matched against COURSE, ANIMATION, RADIO_STATION and
    // WORD_COLLECTION on click; any other value makes taps do nothing.
    internal lateinit var type: String

    internal lateinit var resourceId: String

    // Held weakly so the adapter does not keep the fragment alive; once it is cleared, the
    // word-collection tap does nothing.
    private var mWeakFragment: WeakReference<AppMVVMFragment>? = null

    fun setResourceId(resourceId: String) {
        this.resourceId = resourceId
    }

    fun setType(type: String) {
        this.type = type
    }

    fun setFragment(fragment: WeakReference<AppMVVMFragment>?) {
        mWeakFragment = fragment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.classes_layout_detail_study_resource_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // The cover is drawn with a corner radius of 12, and a missing data or image yields a null
        // URL.
        holder.containerView.iv_img_study_resource.loadRoundCornerImage(data.data?.image?.url, 12)
        holder.containerView.tv_title_study_resource_item.text = data.name
        holder.containerView.tv_time_study_resource_item.text = data.duration
        holder.containerView.tv_count_study_resource_item.text = data.viewCountFormatByWan
        // COURSE and ANIMATION open the same video route and differ only in the resource_type
        // argument.
        holder.itemView.setNoFastClick() {
            // open the player or page that matches the resource type
            when (type) {
                        "COURSE" -> { startVideoActivity(resourceId, data.id.toString(), type) }
                        "ANIMATION" -> { startVideoActivity(resourceId, data.id.toString(), type) }
                        "RADIO_STATION" -> { startMusicPlayerActivity(resourceId, data.id.toString())}
                        "WORD_COLLECTION" -> {
                            // Uses the same resource_id and slide_id keys as the player routes,
                            // but is sent as fragment navigation instead of an activity launch.
                            val bundle = Bundle()
                            bundle.putString("resource_id", resourceId)
                            bundle.putString("slide_id", data.id.toString())
                            mWeakFragment?.get()?.navigateFragment("/expand/PlayWordFragment", true, bundle)
                        }
                        else ->{ }
                    }
        }
    }

    private fun startVideoActivity(resourceId: String, slideId: String, resourceType: String) {
        // These are the inner arguments; the outer Bundle nests them under bundle_name, the same
        // key the music route sets with withBundle.
        val videoBundle1 = Bundle().apply {
            putString("resource_id", resourceId)
            putString("slide_id", slideId)
            putString("resource_type", resourceType)
            putString("video_resource_from_extra", "course_detail")
        }
        val videoBundle = Bundle()
        videoBundle.putBundle("bundle_name", videoBundle1)

        ARouter.getInstance().build("/expand/VideoPlayerActivity").with(videoBundle).navigation()


    }

    private fun startMusicPlayerActivity(resourceId: String, slideId: String?) {
        // slideId becomes an Int only if it parses: "42" gives 42, while a non-numeric string
        // gives null.
        val resourceSongInfo = ResourceSongInfo(resourceId, slideId?.toIntOrNull())
        val musicPlayBundle = Bundle()
        musicPlayBundle.putParcelable("resource_song_info", resourceSongInfo)
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
            .build("/expand/MusicPlayerActivity")
            .withBundle("bundle_name", musicPlayBundle)
            .withTransition(R.anim.push_enter, 0)
            .navigation()

    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
