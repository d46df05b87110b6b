/*
 * Runs a swipeable guide screen in which a ViewPager2 shows GuideAdapter's pages. A page-change
 * callback swaps the indicator row for an enter button when the last page is selected. Tapping
 * that button stores the "is_show_guide" flag, starts MainActivity and finishes this screen, and
 * isClick keeps that to a single start.
 */
package com.evleto.bobbyen

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.utils.DeviceUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseFragmentActivity() {

    // Set on the first tap of the enter button, so any later tap returns early instead of starting
    // MainActivity again.
    var isClick = false

    val mAdapter: GuideAdapter = GuideAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // Makes the status bar transparent and the navigation bar white with dark icons; init()
        // applies the settings configured inside apply.
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            navigationBarDarkIcon(true)
            navigationBarColorInt(Color.parseColor("#ffffff"))
        }.init()
        initView()
    }

    private fun initView() {
        // The label is a fixed prefix followed by the app version name.
        btn_enter_guide?.text = "开启" + DeviceUtils.getAppVersionName()
        viewpager_guide.adapter = mAdapter
        viewpager_guide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // With three pages, position 2 is the last one, so the button shows and the
                // indicator hides; positions 0 and 1 take the else branch.
                if (position == mAdapter.itemCount - 1) {
                    btn_enter_guide.visibility = View.VISIBLE
                    ll_indicator_guide.visibility = View.GONE
                    // This listener is assigned again each time the last page is selected,
                    // replacing the earlier one.
                    btn_enter_guide.setOnClickListener {
                        // Ignore repeated taps once the main screen has been started
                        if (isClick) {
                            return@setOnClickListener
                        }
                        isClick = true
                        KeyValueUtil.putBoolean("is_show_guide", true)
                        startActivity(
                            Intent(
                                this@GuideActivity,
                                MainActivity::class.java
                            )
                        )
                        finish()
                    }
                } else {
                    btn_enter_guide.visibility = View.GONE
                    ll_indicator_guide.visibility = View.VISIBLE
                    with(ll_indicator_guide) {
                        // Marks only the child whose index equals position as selected and clears
                        // the rest, so for position 1 only child 1 is selected.
                        for (i in 0 until this.childCount) {
                            ll_indicator_guide.getChildAt(i).isSelected = i == position
                        }
                    }
                }
            }
        })
    }
}
