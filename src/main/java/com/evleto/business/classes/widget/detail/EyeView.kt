/*
 * A course audio card whose control icon opens the shared music player screen. setData stores the
 * ids and a weak handle to the hosting fragment. A click on the icon, wired the same way in each
 * constructor, calls navigatePlay. navigatePlay calls CourseDetailHelper.destroyCourseId(), packs
 * the ids into a ClassCourseSongInfo parcel with the "COURSE_AUDIO" start type, and routes to the
 * player through ARouter using the fragment's activity. If setData was never called or the
 * fragment has been collected, a click only makes the destroyCourseId call.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.ClassCourseSongInfo
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.helper.CourseDetailHelper
import kotlinx.android.synthetic.main.classes_layout_detail_eye.view.*
import java.lang.ref.WeakReference

class EyeView : ConstraintLayout {

    private var type: String? = null
    private var classId = 0
    private var slideId = 0
    private var courseId = 0
    /**
     * Weak so this view does not keep the fragment reachable; it stays null until setData runs.
     */
    private var mWeakFragment: WeakReference<AppMVVMFragment>? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_eye, this)
        iv_control_classes_detail_eye.setNoFastClick {
            navigatePlay()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_eye, this)
        iv_control_classes_detail_eye.setNoFastClick {
            navigatePlay()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_eye, this)
        iv_control_classes_detail_eye.setNoFastClick {
            navigatePlay()
        }
    }

    fun setData(fragment: AppMVVMFragment, type: String?, classId: Int?, slideId: Int?, courseId: Int) {
        // Null ids are stored as 0, so a missing class id reaches the player as the string "0".
        this.classId = classId ?: 0
        this.slideId = slideId ?: 0
        this.courseId = courseId
        mWeakFragment = WeakReference(fragment)
        this.type = type
    }

    private fun navigatePlay() {
        // This runs before the fragment check, so it happens even when navigation is skipped.
        CourseDetailHelper.destroyCourseId()
        mWeakFragment?.get()?.let {
            // Only classId is turned into a String for this parcel; for example 12 becomes "12",
            // while slideId and courseId stay Int.
            val info = ClassCourseSongInfo(classId = classId.toString(), slideId = slideId, courseId = courseId)
            val bundle = Bundle().apply {
                putParcelable("class_course_song_info", info)
                putString("fragment_start_type", "COURSE_AUDIO")
            }
            // The exit animation is 0, so only the enter animation plays.
            ARouter.getInstance().build("/expand/MusicPlayerActivity").withBundle("bundle_name", bundle).withTransition(R.anim.push_enter, 0).navigation(it.activity)
        }
    }

}
