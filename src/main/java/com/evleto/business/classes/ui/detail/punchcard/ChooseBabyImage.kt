/*
 * Lets a fragment's user pick one image from the album or the camera, then hands its url string to
 * a callback. chooseImage opens a popup, and the popup's button listener routes the chosen index
 * back through selectType, which calls PictureSelectUtil with the compress flag. The popup is
 * built lazily from the fragment's activity.
 */
package com.evleto.business.classes.ui.detail.punchcard

import com.evleto.component.core.utils.LoadingDialog
import com.evleto.component.core.utils.PictureSelectUtil
import com.evleto.component.core.widget.PictureSelectPopup
import com.evleto.general.core.base.BaseFragment
import com.lxj.xpopup.XPopup

/**
 * es: 选择宝宝图片
 */
class ChooseBabyImage(
    private val fragment: BaseFragment,
    private var isCompress: Boolean = true,
    private var onSelectListener: ((String) -> Unit)? = null
) {

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog() }

    /**
     * Built on first access only; lazy caches the result, so a null from a detached fragment stays
     * null afterwards.
     */
    private val selectPopup: PictureSelectPopup? by lazy {
        fragment.activity?.let { activity ->
            PictureSelectPopup(activity).also { it.setBtnListener(popListener) }
        }
    }

    // Button index 2 picks from the album, any other index opens the camera
    private val popListener = {index:Int->
        if (index == 2){
            selectType("ALBUM")
        }else{
            selectType("CAMERA")
        }
    }

    /**
     * Does nothing while the fragment has no activity; unknown type strings are ignored.
     */
    private fun selectType(type: String){
        fragment.activity?.let { activity ->
            when(type){
                "ALL"->{
                    XPopup.Builder(activity).asCustom(selectPopup).show()
                }
                "ALBUM"->{
                    PictureSelectUtil.chooseFromAlbum(activity, isCompress = isCompress) { url ->
                        url?.also {
                            onSelectListener?.invoke(it)
                        }
                    }
                }
                "CAMERA"->{
                    PictureSelectUtil.chooseFromCamera(activity, isCompress = isCompress) { url ->
                        url?.also {
                            onSelectListener?.invoke(it)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    fun chooseImage() {
        // Exceptions while showing the popup are printed and swallowed, so callers get no failure
        // signal.
        try {
            selectType("ALL")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
