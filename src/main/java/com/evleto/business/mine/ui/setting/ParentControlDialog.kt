/*
 * Centred popup that gates an action behind a multiplication question. createQuestion picks two
 * factors, the digit buttons feed setAnswer, and the outcome is reported through onIsSuccess.
 * Two-digit answers are entered one digit at a time, with tenValue holding the first press between
 * clicks. A correct answer is shown, then the dialog dismisses itself after 200 ms and reports
 * true. A wrong answer reports false and shakes an error icon, and only then is the question
 * replaced.
 */
package com.evleto.business.mine.ui.setting

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.mine.R
import com.evleto.general.core.animtors.Techniques
import com.evleto.general.core.animtors.YoYo
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.random.Random

class ParentControlDialog(
    context: Context,
    private var onIsSuccess: ((Boolean) -> kotlin.Unit)?
) : CenterPopupView(context), View.OnClickListener {


    /**
     * Product of the two factors chosen by createQuestion, reassigned for every new question.
     */
    private var rightAnswer: Int = 0
    /**
     * Tens digit already pressed, or -1 while no digit of the current answer has been entered;
     * createQuestion puts it back to -1.
     */
    private var tenValue: Int = -1
    override fun getImplLayoutId(): Int {
        return R.layout.mine_widget_parent_control
    }

    /**
     * Wires all ten digit buttons to onClick and builds the first question. The close icon
     * dismisses the dialog without invoking onIsSuccess.
     */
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
        createQuestion()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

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
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun createQuestion() {
        // Both factors lie in 5..10 because the upper bound of nextInt is exclusive. Once 10 x 10
        // is excluded below, the product is between 25 and 90.
        val first = Random.nextInt(5, 11)
        var second = Random.nextInt(5, 11)
        // Rerolling the second factor when both are 10 keeps the product below 100, so it never
        // needs a third digit; for example, 10 x 10 becomes 10 x 7 = 70.
        if (first == 10 && second == 10) {
            do {
                second = Random.nextInt(5, 11)
            } while (second == 10)
        }
        rightAnswer = first * second
        tenValue = -1
        findViewById<TextView>(R.id.tv_parent_control_question)?.text = "${first} x ${second} = "
        findViewById<TextView>(R.id.tv_parent_control_answer)?.text = ""
        findViewById<ImageView>(R.id.iv_parent_control_error)?.visibility = GONE
    }

    private fun setAnswer(number: Int) {
        if (rightAnswer < 10) {
            if (number != rightAnswer) {
                showErrorAnimator()
                onIsSuccess?.invoke(false)
            } else {
                setAnswerText("${number}")
                // The correct digit is shown first, and dismiss runs 200 ms later, before the
                // success callback.
                findViewById<TextView>(R.id.tv_parent_control_answer)?.postDelayed({
                    dismiss()
                    onIsSuccess?.invoke(true)
                }, 200)
            }
        } else {
            // On the first press of a two-digit answer, the digit is stored as the tens digit and
            // echoed without any check.
            if (tenValue == -1) {
                tenValue = number
                setAnswerText("${number}")
            } else {
                // Example: for 7 x 8 the expected answer is 56. Pressing 5 then 6 gives 5*10+6 =
                // 56 and succeeds, while 5 then 4 gives 54 and fails.
                if (tenValue * 10 + number == rightAnswer) {
                    setAnswerText("${tenValue * 10 + number}")
                    findViewById<TextView>(R.id.tv_parent_control_answer)?.postDelayed({
                        dismiss()
                        onIsSuccess?.invoke(true)
                    }, 200)

                } else {
                    showErrorAnimator()
                    onIsSuccess?.invoke(false)
                }
            }
        }

    }

    private fun setAnswerText(str: String) {
        findViewById<TextView>(R.id.tv_parent_control_answer)?.text = str
    }

    /**
     * Clears the answer, shows the error icon and shakes it for 200 ms. The new question, which
     * hides the icon and resets tenValue, is only created when the shake ends.
     */
    private fun showErrorAnimator() {
        setAnswerText("")
        findViewById<ImageView>(R.id.iv_parent_control_error)?.apply {
            visibility = VISIBLE
            YoYo.with(Techniques.Shake).duration(200).onEnd {
                createQuestion()
            }.playOn(this)
        }

    }
}
