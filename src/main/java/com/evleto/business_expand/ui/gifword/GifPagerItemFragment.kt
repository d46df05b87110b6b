/*
 * Shows one page of a word pager. It reads its page data from the arguments in onCreate, then
 * either shows the end panel for the last page or shows the word texts and a cover image. A cover
 * URL ending in ".gif" goes through Glide as a GifDrawable; any other URL goes through the generic
 * loadImage extension. onResume and onPause set isResume and start or stop the GIF already in the
 * ImageView, while the Glide target checks isResume for a GIF that arrives later, so animation
 * runs only while the fragment is resumed.
 */
package com.evleto.business_expand.ui.gifword

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.evleto.business.expand.R
import com.evleto.general.imageloader.extensions.loadImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class GifPagerItemFragment : Fragment() {

    private var position = 0
    private var coverUrl: String? = null
    private var enText: String? = null
    private var cnText: String? = null
    private var isLastPage = false
    /**
     * Mirrors the resumed state, because a GIF can finish loading after onResume has already run
     * showGif.
     */
    private var isResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the defaults stay: null texts and URL, position 0, and not the last
        // page.
        arguments?.run {
            position = getInt("position", 0)
            coverUrl = getString("coverUrl")
            enText = getString("enText")
            cnText = getString("cnText")
            isLastPage = getBoolean("isLastPage", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.expand_fragment_gif_pager_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun initView() {
        requireView().apply {
            // The two visibility settings are opposites, so exactly one of the end panel and the
            // GIF area is shown.
            findViewById<ConstraintLayout>(R.id.cl_end).visibility =
                if (isLastPage) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_gif).visibility =
                if (isLastPage) View.GONE else View.VISIBLE

            // The last page never sets the texts or starts an image load.
            if (!isLastPage) {
                findViewById<TextView>(R.id.tv_word)?.text = enText
                findViewById<TextView>(R.id.tv_word_translate)?.text = cnText
                setImage()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        showGif(true)
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        showGif(false)
    }

    private fun setImage() {
        coverUrl?.apply {
            // The suffix check is case-sensitive, so "a.gif" takes the Glide GIF path while
            // "a.GIF" or "a.png" takes the static loader with the placeholder.
            if (endsWith(".gif")) {
                loadImage()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_word_gif)
                    ?.loadImage(this, R.drawable.general_image_placeholder_word)
            }
        }
    }

    /**
     * While the placeholder is shown, the drawable is not a GifDrawable, so the safe cast gives
     * null and nothing happens. Exceptions are printed and swallowed.
     */
    private fun showGif(toStart: Boolean) {
        coverUrl?.apply {
            if (endsWith(".gif")) {
                try {
                    val gifDrawable =
                        requireView().findViewById<ImageView>(R.id.iv_word_gif)?.drawable as? GifDrawable
                    if (toStart) {
                        gifDrawable?.start()
                    } else {
                        gifDrawable?.stop()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun loadImage() {
        // The same drawable serves as both the placeholder and the error image, so a failed load
        // looks the same as a pending one.
        val options = RequestOptions()
            .placeholder(R.drawable.general_image_placeholder_word)
            .error(R.drawable.general_image_placeholder_word)

        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
            .asGif()
            .apply(options)
            .load(coverUrl)
            .into(object :
                CustomViewTarget<ImageView, GifDrawable>(requireView().findViewById(R.id.iv_word_gif)) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    requireView().findViewById<ImageView>(R.id.iv_word_gif)
                        ?.setImageResource(R.drawable.general_image_placeholder_word)
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    requireView().findViewById<ImageView>(R.id.iv_word_gif)
                        .setImageDrawable(resource)
                    // Suppose the load finishes after onResume. showGif found no GifDrawable then,
                    // so the GIF is started here. If the fragment is paused, the GIF is stopped
                    // instead.
                    if (isResume) {
                        resource.start()
                    } else {
                        resource.stop()
                    }
                }

                // The nullable view is used here, so the call does nothing when the fragment has
                // no view.
                override fun onResourceCleared(placeholder: Drawable?) {
                    view?.findViewById<ImageView>(R.id.iv_word_gif)
                        ?.setImageResource(R.drawable.general_image_placeholder_word)
                }

                override fun onDestroy() {
                    // Resource id 0 removes the drawable from the ImageView instead of showing the
                    // placeholder.
                    view?.findViewById<ImageView>(R.id.iv_word_gif)?.setImageResource(0)
                }

                override fun onResourceLoading(placeholder: Drawable?) {
                    requireView().findViewById<ImageView>(R.id.iv_word_gif)
                        ?.setImageResource(R.drawable.general_image_placeholder_word)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the drawable keeps the ImageView from holding the GIF after the view is torn
        // down.
        requireView().findViewById<ImageView>(R.id.iv_word_gif)?.setImageResource(0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
