/*
 * Builds the centred consent popup: one text with two clickable link ranges and two bold ranges,
 * plus agree and disagree buttons. Link taps open web pages through WebViewManager. Button taps
 * call the PrivacyPolicyListener, and agree also stores the consent flag that SplashActivity
 * checks at launch. initPopupContent, called by the popup library, wires all of this up.
 */
package com.evleto.bobbyen.widget

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View

import com.evleto.bobbyen.R
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.TypefaceUtil
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.extensions.getString
import com.evleto.general.core.utils.KeyValueUtil
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.synthetic.main.layout_privacy_pop.view.*

/**
 *  隐私政策
 */
class PrivacyPolicyPopup(val activity: Activity, val privacyPolicyListener: PrivacyPolicyListener?): CenterPopupView(activity) {

    override fun initPopupContent() {
        super.initPopupContent()
        initSpannableString()
        // The listener runs before dismiss. SplashActivity's listener finishes the activity, and
        // the refusal is not stored, so the popup comes back on the next launch.
        app_privacy_tv_disagree.setOnClickListener { view ->
            privacyPolicyListener?.disagree()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        app_privacy_tv_agree.setOnClickListener { view ->
            privacyPolicyListener?.agree()
            // Stored only after agree() has run, under the same key SplashActivity reads, so later
            // launches skip the popup.
            KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initSpannableString() {
        val part1 = getString(R.string.app_privacy_policy_normal)
        val part2 = getString(R.string.app_privacy_policy_bold)
        val part3 = getString(R.string.app_terms_of_service)
        val part4 = getString(R.string.app_privacy_policy)
        val part5 = getString(R.string.app_privacy_policy_end_bold)
        val part6 = getString(R.string.app_privacy_policy_end_normal)
        // Span positions come from searching this joined text. For example, if part1 were 10
        // characters, part2 were 4, and part2 did not occur inside part1, the first bold range
        // would run from 10 to 14, end exclusive.
        val text: CharSequence = part1 + part2 + part3 + part4 + part5 + part6
        val startIndex1: Int = text.indexOf(part3)
        val endIndex1: Int = startIndex1 + part3.length
        // lastIndexOf takes the final occurrence of part4, while the other three ranges use the
        // first occurrence of their part.
        val startIndex2: Int = text.lastIndexOf(part4)
        val endIndex2: Int = startIndex2 + part4.length
        val startBold: Int = text.indexOf(part2)
        val endBold: Int = startBold + part2.length
        val startEndBold: Int = text.indexOf(part5)
        val endEndBold: Int = startEndBold + part5.length
        val sp = SpannableStringBuilder(text)
        //用户服务协议
        sp.setSpan(object : ProtocolClickableSpan() {
            override fun onClick(widget: View) {
                WebViewManager.startWebActivity(context, H5Constant.getTermsOfService(), part3)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //隐私政策
        sp.setSpan(object : ProtocolClickableSpan() {
            override fun onClick(widget: View) {
                WebViewManager.startWebActivity(context, H5Constant.getPrivacyPolicy(), part4)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //粗体
        sp.setSpan(StyleSpan(Typeface.BOLD), startBold, endBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(StyleSpan(Typeface.BOLD), startEndBold, endEndBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would not
        // react.
        app_privacy_tv_desp.movementMethod = LinkMovementMethod.getInstance()
        app_privacy_tv_desp.text = sp
        // Font errors are swallowed, so the popup still shows with its default typeface.
        try {
            TypefaceUtil.getInstance().setMidTypeFace(tv_title_privacy)
            TypefaceUtil.getInstance().setMidTypeFace(app_privacy_tv_disagree)
            TypefaceUtil.getInstance().setMidTypeFace(app_privacy_tv_agree)
        } catch (e: Exception) {
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_privacy_pop;
    }

    override fun getMaxWidth(): Int {
        return PadScreenAdaptUtil.getPopupWidth()
    }

    // Declared inner so it can use the outer activity's resources. Subclasses supply onClick and
    // share this drawing style.
    abstract inner class ProtocolClickableSpan: ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Sets the link colour, fakes bold and turns off the underline that ClickableSpan's
            // default state draws.
            ds.color = activity.resources.getColor(R.color.color_00abfa)
            ds.isFakeBoldText = true
            ds.isUnderlineText = false
        }
    }
}
