/*
 * Shows a centered popup with a random multiplication question that the user answers by tapping
 * digit buttons 0 to 9, and reports each outcome through onIsSuccess. init wires the ten buttons
 * to onClick and builds the first question. onClick passes the tapped digit to setAnswer, which
 * checks it against rightAnswer; a two-digit answer is entered one digit per tap, with the first
 * digit kept in tenValue. A wrong answer clears the input and shakes an error icon; when the shake
 * ends, createQuestion sets a new question and resets tenValue. A correct answer is shown, and 200
 * ms later the dialog is dismissed and reports true.
 */
package com.evleto.component.core.base.limit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.general.core.animtors.Techniques
import com.evleto.general.core.animtors.YoYo
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.random.Random

/**
 * @description 家长控制  避免幼儿误点击
 */
class ParentControlLimitDialog(
    context: Context,
    private var isLand: Boolean,
    private var onIsSuccess: ((isSuccess: Boolean) -> Unit)?
) : CenterPopupView(context), View.OnClickListener {

    /**
     * Set by createQuestion; with both factors in 5..10 and 10 x 10 excluded, it lies in 25..90.
     */
    private var rightAnswer = 0  //正确答案
    private var tenValue = -1  //答案的十位数  -1为未选  默认是答案为个位数

    /**
     * isLand picks the landscape or portrait layout; both are searched for the same view ids
     * below.
     */
    override fun getImplLayoutId(): Int {
        return if (isLand) R.layout.core_widget_parent_control_land
        else R.layout.core_widget_parent_control_portrait
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.parent_control_btn0)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn1)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn2)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn3)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn4)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn5)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn6)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn7)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn8)?.setOnClickListener(this)
        findViewById<TextView>(R.id.parent_control_btn9)?.setOnClickListener(this)

        // Called here so the dialog opens with a question, an empty answer and the error icon
        // hidden.
        createQuestion()
        // Closing only dismisses the dialog; onIsSuccess is not invoked on this path.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Each digit button maps to its own digit; any other id only reaches the tracking call.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.parent_control_btn0 -> setAnswer(0)
            R.id.parent_control_btn1 -> setAnswer(1)
            R.id.parent_control_btn2 -> setAnswer(2)
            R.id.parent_control_btn3 -> setAnswer(3)
            R.id.parent_control_btn4 -> setAnswer(4)
            R.id.parent_control_btn5 -> setAnswer(5)
            R.id.parent_control_btn6 -> setAnswer(6)
            R.id.parent_control_btn7 -> setAnswer(7)
            R.id.parent_control_btn8 -> setAnswer(8)
            R.id.parent_control_btn9 -> setAnswer(9)
        }
        // Every click is reported to the analytics tracker, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 生成两个5到10之间的随机数
     * 规则 保证相乘结果不超过两位数
     */
    private fun createQuestion() {
        // The upper bound is exclusive, so each factor is 5..10.
        val nextInt = Random.nextInt(5, 11)
        var nextInt1 = Random.nextInt(5, 11)
        // Only 10 x 10 would give three digits, so the second factor is redrawn until it is not
        // 10, capping the answer at 10 x 9 = 90.
        if (nextInt == 10 && nextInt1 == 10)  //避免结果为100（三位数）
            do {
                nextInt1 = Random.nextInt(5, 11)
            } while (nextInt1 == 10)
        rightAnswer = nextInt * nextInt1
        // Resets tenValue so the first tap on the new question is read as the tens digit.
        tenValue = -1
        findViewById<TextView>(R.id.tv_parent_control_question)?.text = "$nextInt x $nextInt1 = "
        findViewById<TextView>(R.id.tv_parent_control_answer)?.text = ""
        // Hides the icon left visible by a previous wrong answer.
        findViewById<ImageView>(R.id.iv_parent_control_error)?.visibility = View.GONE
    }

    /**
     * 计算结果
     * @param number 所输入的数字
     */

    private fun setAnswer(number: Int) {
        // Single-digit answers are judged on the first tap; all others need two taps.
        if (rightAnswer < 10) {  //答案是个位数
            if (number != rightAnswer) {
                // A wrong answer reports false and leaves the dialog open for another try.
                showErrorAnimator()
                onIsSuccess?.invoke(false)
            } else {
                setAnswerText("$number")
                // The 200 ms delay keeps the correct answer on screen before the dialog is
                // dismissed and true is reported.
                findViewById<TextView>(R.id.tv_parent_control_answer).postDelayed({
                    dismiss()
                    onIsSuccess?.invoke(true)
                }, 200)
            }
        } else {  //答案是两位数
            // For example, with 7 x 8 = 56, tapping 5 stores tenValue 5 and shows "5".
            if (tenValue == -1) { //第一位数
                tenValue = number
                setAnswerText("$number")
            } else {
                //第二位数
                val realAnswer = tenValue * 10 + number
                // Continuing the example, tapping 6 gives 5 * 10 + 6 = 56, which matches
                // rightAnswer.
                if (realAnswer != rightAnswer) {
                    showErrorAnimator()
                    onIsSuccess?.invoke(false)
                } else {
                    setAnswerText("$realAnswer")
                    findViewById<TextView>(R.id.tv_parent_control_answer).postDelayed({
                        dismiss()
                        onIsSuccess?.invoke(true)
                    }, 200)
                }
            }
        }

    }

    private fun setAnswerText(str: String) {
        findViewById<TextView>(R.id.tv_parent_control_answer)?.text = str
    }

    /**
     * The new question is built only when the 200 ms shake ends; createQuestion then hides the
     * icon and resets tenValue.
     */
    private fun showErrorAnimator() {
        setAnswerText("")
        findViewById<ImageView>(R.id.iv_parent_control_error)?.let {
            it.visibility = View.VISIBLE
            YoYo.with(Techniques.Shake).duration(200).onEnd {
                createQuestion()
            }.playOn(it)
        }
    }
}
