/*
 * Holds shared coupon string constants, reads the current user's token and id from AccountManager,
 * and builds the coupon URL and the given-coupon popup.
 */
package com.evleto.business.mine.ui.coupon

import android.content.Context
import com.evleto.business.mine.data.bean.CouponBean
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.core.extensions.urlFormat
import com.lxj.xpopup.XPopup

object CouponHelper {

    var COUPON_INVALID_PARAM: String = "invalid"
    var COUPON_VALID_PARAM: String = "valid"
    var COUPON_TITLE_VALID: String = "我的优惠券"
    var COUPON_TITLE_INVALID: String = "无效券"
    var COUPON_STATUS_UNUSED: String = "UNUSED"
    var COUPON_STATUS_USED: String = "USED"
    var COUPON_STATUS_FREEZE: String = "FREEZE"
    var COUPON_STATUS_EXPIRED: String = "EXPIRED"

    private  var userToken: String = ""

    private  var userId: Int = 0




    /**
     *   @Desc 获取可用优惠券webView的链接
     *   @param usableUrl 原始链接
     */

    fun getCouponUsableUrl(usableUrl: String): String {
        // The token is read fresh on each call and passed to urlFormat under the key "userToken".
        return usableUrl.urlFormat("userToken", getUserToken())
    }

    /**
     * 设置userId
     */
    fun setUserId(userId: Int) {
        this.userId = userId
    }

    fun getUserId(): Int {
        // Returns 0 when there is no user or no id.
        return AccountManager.getInstance().user?.id?.toInt() ?: 0
    }


    /**
     * 设置userToken
     */
    fun setUserToken(userToken: String) {
        this.userToken = userToken
    }

    fun getUserToken(): String {
        // Reads AccountManager on every call rather than the field assigned by setUserToken.
        return AccountManager.getInstance().getToken()
    }


    /**
     * 打开领券弹窗
     * @param context 上下文环境
     * @param coupons 优惠券列表
     */
    fun openGivenCouponPopup(context: Context, coupons: ArrayList<CouponBean.CouponRowsBean>) {
        // Uses XPopup's default builder options, with CouponPopup showing the given coupons.
        XPopup.Builder(context)
            .asCustom(CouponPopup(context, coupons))
            .show()
    }

}
