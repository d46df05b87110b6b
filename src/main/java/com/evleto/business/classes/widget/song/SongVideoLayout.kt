/*
 * Shows a course video card, filling a cover image, title image, tags and descriptions from a
 * CourseModelInfo through setData1 or setData2, which read different cover, video and tag fields.
 * For pageType "QZYX", v3Video sets up the embedded RadioVideoView for inline playback and
 * registers this view on the fragment lifecycle, so GSYVideoManager pauses, resumes and releases
 * along with the fragment. Other page types open a full-screen activity when the cover is tapped.
 * Casting goes through lecast, which picks a screen by connection state and orientation, then
 * through startLecast, which stores the video list in LecastManager before launching that screen.
 */
package com.evleto.business.classes.widget.song

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.data.bean.Video
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.activity.LecastConnectingActivity
import com.evleto.component.core.video.lecast.activity.LecastLandscapeTipActivity
import com.evleto.component.core.video.lecast.activity.LecastPortraitTipActivity
import com.evleto.component.core.video.radio.RadioVideoView
import com.evleto.general.imageloader.extensions.loadImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager

class SongVideoLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

	/**
	 * The cover and the player container get the same height, so the card keeps its height when
	 * the player takes the cover's place.
	 */
	init {
		addView(View.inflate(context, R.layout.classes_song_video_layout, null))
		findViewById<QMUIRadiusImageView>(R.id.iv_video_cover).layoutParams.height =
			PadScreenAdaptUtil.getCourseImageCoverHeight()
		findViewById<QMUIFrameLayout>(R.id.fl_video_layout).layoutParams.height =
			PadScreenAdaptUtil.getCourseImageCoverHeight()
	}

	/**
	 * These handlers run only after v3Video adds this view as an observer of the fragment
	 * lifecycle.
	 */
	@OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
	fun onResume() {
		GSYVideoManager.onResume()
	}

	@OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
	fun onPause() {
		GSYVideoManager.onPause()
	}

	@OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
	fun onDestroy() {
		// On destroy, every video held by the GSYVideoManager is released, not just this view's
		// player.
		GSYVideoManager.releaseAllVideos()
	}

	/**
	 * Each section only makes views visible and never hides them, so a null field leaves its view
	 * as the layout defines it. Tag views are appended to whatever the float layout already holds.
	 */
	fun setData1(
		data: CourseModelInfo,
		fragment: AppMVVMFragment,
		showTitleImage: Boolean = true,
		showText: Boolean = true
	) {
		//1.标题图
		if (showTitleImage) {
			data.titleImage?.let {
				findViewById<ImageView>(R.id.iv_type_name)?.isVisible = true
				// Here the title image URL is resized to 159 by 76, while setData2 loads the URL
				// as given.
				findViewById<ImageView>(R.id.iv_type_name)?.loadImage(it.url.resize(159, 76))
			}
		}
		//3.视频封面
		data.videoCover?.let {
			findViewById<QMUIRadiusImageView>(R.id.iv_video_cover)?.loadRoundCornerImage(
				it.url.resize(339, 184),
				0
			)
		}
		//4.标签
		data.tag?.let {
			findViewById<TextView>(R.id.tv_video_tag)?.isVisible = true
			findViewById<TextView>(R.id.tv_video_tag)?.text = it
		}
		data.tags?.let { list ->
			findViewById<QMUIFloatLayout>(R.id.float_layout)?.isVisible = true
			val size = list.size
			// Tag views are built only while the fragment has a context; otherwise the float
			// layout is shown empty.
			fragment.context?.let {
				for (i in 0 until size) {
					val view = VideoTagView(it)
					view.setData(list[i].info)
					findViewById<QMUIFloatLayout>(R.id.float_layout)?.addView(view)
				}
			}
		}
		//5.说明
		if (showText) {
			// text wins over videoDescribe: if both are set, only text is shown, and videoDescribe
			// is used only when text is null.
			if (data.text != null) {
				findViewById<TextView>(R.id.tv_video_des)?.isVisible = true
				findViewById<TextView>(R.id.tv_video_des).text = data.text
			} else if (data.videoDescribe != null) {
				findViewById<TextView>(R.id.tv_video_des)?.isVisible = true
				findViewById<TextView>(R.id.tv_video_des).text = data.videoDescribe
			}
			data.text2?.let {
				findViewById<TextView>(R.id.tv_video_bottom_des)?.isVisible = true
				findViewById<TextView>(R.id.tv_video_bottom_des)?.text = it
			}
		}
		//6视频点击事件
		data.video?.let { video ->
			if (data.pageType == "QZYX") {
				// The tag "data1" is passed on to initVideoSettings on the player.
				v3Video("data1", video, data.videoCover?.url, fragment)
			} else {
				findViewById<QMUIRadiusImageView>(R.id.iv_video_cover)?.setNoFastClick {
					// The full-screen path carries the SRT URL as a subtitle, and the same
					// one-item list is passed as both arguments.
					val videoInfo =
						VideoInfo("", data.videoCover?.url ?: "", video.url, data.SRT?.url)
					val videoList = ArrayList<VideoInfo>()
					videoList.add(videoInfo)
					fragment.navigateFullScreenActivity(videoList, videoList)
				}
			}
		}
	}

	/**
	 * Unlike setData1, this reads videoCover2, tag2 and video2, has no videoDescribe fallback, and
	 * shows text and text2 with no showText flag. The cover tap uses a plain click listener
	 * instead of setNoFastClick.
	 */
	fun setData2(data: CourseModelInfo, fragment: AppMVVMFragment, showTitleImage: Boolean = true) {
		//1.标题图
		if (showTitleImage) {
			data.titleImage?.let {
				findViewById<ImageView>(R.id.iv_type_name)?.isVisible = true
				findViewById<ImageView>(R.id.iv_type_name)?.loadImage(it.url)
			}
		}
		//3.视频封面
		data.videoCover2?.let {
			findViewById<QMUIRadiusImageView>(R.id.iv_video_cover)?.loadRoundCornerImage(
				it.url.resize(339, 184),
				0
			)
		}
		//4.标签
		data.tags?.let { list ->
			findViewById<QMUIFloatLayout>(R.id.float_layout)?.isVisible = true
			val size = list.size
			fragment.context?.let {
				for (i in 0 until size) {
					val view = VideoTagView(it)
					view.setData(list[i].info)
					findViewById<QMUIFloatLayout>(R.id.float_layout)?.addView(view)
				}
			}
		}
		data.tag2?.let {
			findViewById<TextView>(R.id.tv_video_tag)?.isVisible = true
			findViewById<TextView>(R.id.tv_video_tag)?.text = it
		}
		//5.说明
		data.text?.let {
			findViewById<TextView>(R.id.tv_video_des)?.isVisible = true
			findViewById<TextView>(R.id.tv_video_des).text = it
		}
		data.text2?.let {
			findViewById<TextView>(R.id.tv_video_bottom_des)?.isVisible = true
			findViewById<TextView>(R.id.tv_video_bottom_des)?.text = it
		}
		//6视频点击事件
		data.video2?.let { video ->
			if (data.pageType == "QZYX") {
				v3Video("data2", video, data.videoCover2?.url, fragment)
			} else {
				findViewById<QMUIRadiusImageView>(R.id.iv_video_cover)?.setOnClickListener {
					val videoInfo =
						VideoInfo("", data.videoCover2?.url ?: "", video.url, data.SRT?.url)
					val videoList = ArrayList<VideoInfo>()
					videoList.add(videoInfo)
					fragment.navigateFullScreenActivity(videoList, videoList)
				}
			}
		}
	}

	/**
	 * Wires the player in order: back handling, end and cast listeners, settings, then the source
	 * URL. Playback starts only when the cover is tapped.
	 */
	private fun v3Video(tag: String, videoInfo: Video, videoCover: String?, fragment: AppMVVMFragment) {
		fragment.setOnBackPressedListener {
			GSYVideoManager.backFromWindowFull(fragment.activity)
		}
		fragment.lifecycle.addObserver(this)
		findViewById<RadioVideoView>(R.id.video_player)?.setOnPlayEndListener {
			// INVISIBLE keeps the player's space in the layout while the cover group returns on
			// top, so the card does not collapse when a video ends.
			findViewById<QMUIFrameLayout>(R.id.fl_video_layout)?.visibility = View.INVISIBLE
			findViewById<Group>(R.id.group_cover).isVisible = true
		}
		findViewById<RadioVideoView>(R.id.video_player)?.setOnTvClickListener {
			val videoInfoTemp =
				VideoInfo("", videoCover ?: "", videoInfo.url)
			val videoList = arrayListOf(videoInfoTemp)
			lecast(findViewById(R.id.video_player), videoList, fragment)
		}
		findViewById<RadioVideoView>(R.id.video_player)?.setOnLandTvClickListener(
			SongVideoLayoutCastVideo(
				videoCover,
				videoInfo,
				this,
				fragment
			)
		)
		findViewById<RadioVideoView>(R.id.video_player)?.initVideoSettings(
			tag
		)
		findViewById<RadioVideoView>(R.id.video_player)?.setUp(videoInfo.url, false, "")
		findViewById<QMUIRadiusImageView>(R.id.iv_video_cover)?.setNoFastClick {
			// Reverses the play-end state: the player container shows, the cover group hides, and
			// then playback starts.
			findViewById<QMUIFrameLayout>(R.id.fl_video_layout).isVisible = true
			findViewById<Group>(R.id.group_cover).visibility = View.INVISIBLE
			findViewById<RadioVideoView>(R.id.video_player)?.startPlayLogic()
		}
	}

	internal fun lecast(
		videoView: RadioVideoView,
		videoList: ArrayList<VideoInfo>,
		fragment: AppMVVMFragment
	) {
		// A known service info means a cast device is already connected, so the connecting screen
		// opens and the local player is not paused.
		if (LecastManager.getCurrentServiceInfo() != null) { // 已投屏
			startLecast(fragment.activity, videoList, LecastConnectingActivity::class.java)
		} else {
			videoView.onVideoPause() // 非投屏状态时，暂停播放器
			// With no connection, the tip screen matches the current orientation. For example, a
			// landscape activity opens LecastLandscapeTipActivity.
			if (isScreenOriatationPortrait(fragment.activity)) { // 竖屏
				startLecast(fragment.activity, videoList, LecastPortraitTipActivity::class.java)

			} else { // 横屏
				startLecast(fragment.activity, videoList, LecastLandscapeTipActivity::class.java)
			}
		}
	}

	private fun startLecast(activity: Activity?, videoList: ArrayList<VideoInfo>, clazz: Class<*>) {
		// A null activity does nothing, and the video list is not stored in LecastManager either.
		activity?.let {
			val intent = Intent(it, clazz)
			// The list is stored with start index 0 before the activity starts, so the launched
			// screen can read it.
			LecastManager.setVideoData(videoList, 0)
			it.startActivity(intent)
		}
	}

	private fun isScreenOriatationPortrait(activity: Activity?): Boolean {
		// A null activity counts as portrait. startLecast then ignores it anyway.
		return activity == null || activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
	}
}
