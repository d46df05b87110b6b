/*
 * A centred two-option popup for taking a picture or choosing from the album. Each tap reports its
 * option code to the registered listener and then closes the popup.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.widget.TextView

import com.evleto.component.core.R
import com.lxj.xpopup.core.CenterPopupView

class PictureSelectPopup(context: Context) : CenterPopupView(context) {
    
    companion object{
        const val TAKE_PIC = 1
        const val ALBUM = 2
    }
    
    /**
     * Holds the single callback; without one, a tap only dismisses the popup.
     */
    private var mListener:((Int)->Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.core_dialog_select_pic
    }
    
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_take_pic).setOnClickListener {
            mListener?.invoke(TAKE_PIC)
            dismiss()
        }
        
        findViewById<TextView>(R.id.tv_album).setOnClickListener {
            mListener?.invoke(ALBUM)
            dismiss()
        }
    }
    
    /**
     * Replaces any earlier listener; it must be set before the user taps to receive TAKE_PIC or
     * ALBUM.
     */
    fun setBtnListener(listener:(Int)->Unit){
        this.mListener = listener
    }

}
