/*
 * Shows a centered popup whose image view loads the given QR code source when the popup content is
 * initialized. Its maximum width is the device width, while height and dismissal keep the base
 * behaviour.
 */
package com.evleto.business.mine.ui.coupon

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.evleto.business.mine.R
import com.evleto.component.core.utils.DensityUtils
import com.evleto.general.imageloader.extensions.loadImage
import com.lxj.xpopup.core.CenterPopupView

class CouponQrcodePopup(context: Context, var qrcode: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.mine_dialog_coupon_qrcode

    }

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<ImageView>(R.id.mine_dialog_coupon_qrcode).run {
            loadImage(qrcode)
        }

    }

    /**
     * The cast requires the popup to be built with an Activity context; any other Context throws
     * ClassCastException here.
     */
    override fun getMaxWidth(): Int {
        return DensityUtils.getDeviceWidth(context as Activity)
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun onDismiss() {
        super.onDismiss()

    }
    

}
