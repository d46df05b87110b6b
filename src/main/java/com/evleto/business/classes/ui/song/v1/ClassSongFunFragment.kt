/*
 * Shows a course's song content as a series of pages in a ViewPager2 that cannot be swiped, so
 * pages change only when a "current_pager_position" event arrives. loadData asks for today's info
 * and, when both ids are set, for the course content. The contentData observer trims that list,
 * binds it to a new pager adapter and starts on page 0. Each page selection posts
 * "stop_play_audio" and sets the title from the page's pageType. Other bus events open the
 * save-image or read-sing screens and update the coin count, and the speech engine lives from
 * onCreate to onDestroy.
 */
package com.evleto.business.classes.ui.song.v1

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.evleto.business.classes.R
import com.evleto.business.classes.ui.adapter.ClassSongFunPagerAdapter
import com.evleto.business.classes.ui.song.ClassSaveImageFragment
import com.evleto.business.classes.ui.song.CoinCount
import com.evleto.business.classes.ui.song.viewmodel.ClassSongViewModel
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFragment
import com.evleto.component.core.router.navigateFragmentAndPopItself
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.google.gson.internal.LinkedTreeMap
import com.jeremyliao.liveeventbus.LiveEventBus

class ClassSongFunFragment : AppMVVMFragment() {
    override fun getLayoutId() = R.layout.classes_fragment_song_fun
    private val mViewModel : ClassSongViewModel by viewModels()

    private var pagerAdapter : ClassSongFunPagerAdapter ?= null
    private var courseId = ""
    private var classId = ""
    private var titleName = ""
    /**
     * Number of leading pages dropped from the loaded content, read from the "pos" argument; 0
     * keeps every page.
     */
    private var currentPosition = 0
    /**
     * Holds the trimmed page list once content arrives and stays empty until then, so
     * onPageSelected checks bounds before reading it.
     */
    private var dataList : MutableList<LinkedTreeMap<String, Any>> = arrayListOf()

    override fun getTitle(): String = titleName

    override fun initParam() {
        classId = arguments?.getString("class_id") ?: ""
        courseId = arguments?.getString("course_id") ?: ""
        currentPosition = arguments?.getInt("pos") ?: 0
    }

    override fun getViewModel(): BaseViewModel<*> = mViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no context the engine is not initialised, but onDestroy still calls releaseEngine.
        val context = context ?: return
        SingSoundHelper.getInstance().initEngine(context)
    }

    override fun onDestroy() {
        SingSoundHelper.getInstance().releaseEngine()
        super.onDestroy()
    }

    override fun initView() {
        setTitleBackgroundColor(R.color.bby_yellow_ffdd3a)
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 2

        requireView().findViewById<ViewPager2>(R.id.viewpager)?.isUserInputEnabled = false

        requireView().findViewById<ViewPager2>(R.id.viewpager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Sends the new position to listeners so they can stop audio from the page being
                // left.
                LiveEventBus.get<Any>("stop_play_audio").post(position)

                if (position < dataList.size) {
                    val pageType = dataList[position]["pageType"]

                    // A missing or unknown pageType falls back to the default title.
                    titleName = when(pageType) {
                        "EGXYX" -> "儿歌学一学"
                        "EGCYC" -> "儿歌唱一唱"
                        "EGTYT" -> "儿歌跳一跳"
                        "EGWYW" -> "儿歌玩一玩"
                        "EGLYL" -> "儿歌练一练"
                        "EGRRS" -> "儿歌热热身"
                        "YQLGD" -> "一起来跟读"
                        else -> "学儿歌"
                    }

                    setTitle(titleName)
                }

            }

        })

        // The lifecycle-bound observer is the only way the page changes, because swiping is turned
        // off above.
        LiveEventBus.get("current_pager_position", Int::class.java).observe(this) {
            requireView().findViewById<ViewPager2>(R.id.viewpager)?.currentItem = it
        }

    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        setDarkMode()

    }

    override fun initViewObservable() {
        LiveEventBus.get("start_save_image_fragment", Bundle::class.java).observe(this) {
            navigateFragment(ClassSaveImageFragment(), bundle = it)
        }

        LiveEventBus.get<Any>("read_sing_some_fragment").observe(this) {
            val bundle = Bundle().apply {
                putString("class_id", classId)
                putString("course_id", courseId)
            }

            navigateFragmentAndPopItself(ClassReadSingSomeFragment(), true, bundle)
        }

        LiveEventBus.get("update_coins_count", Int::class.java).observe(this) {
            requireView().findViewById<TextView>(R.id.tv_coins_count).text = "$it"
        }

        mViewModel.contentData.observe(this) {
            if (it.isEmpty()) {
                return@observe
            }

            //移除最后一项
            it.removeAt(it.size - 1)
            // A list with a single entry is empty after the removal above, so no pager is built.
            if (it.isEmpty()) {
                return@observe
            }

            //跳过当前位置之前的页面
            for (index in 0 until currentPosition) {
                // The size check stops removeAt from throwing when pos is larger than the list;
                // the pager can then get an empty list.
                if (it.size > 0) {
                    it.removeAt(0)
                }
            }

            // Keeps the trimmed list so titles can be looked up by pager position.
            dataList = it

            // A new adapter is built each time contentData emits.
            pagerAdapter = ClassSongFunPagerAdapter(this)

            pagerAdapter?.setData(it)
            requireView().findViewById<ViewPager2>(R.id.viewpager)?.adapter = pagerAdapter
            // Page 0 of the trimmed list is original index currentPosition, so the pager opens on
            // the requested page.
            requireView().findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(0, false)
        }

        mViewModel.todayInfo.observe(this) {
            // Sets the first coin value; later "update_coins_count" events overwrite it.
            requireView().findViewById<TextView>(R.id.tv_coins_count).text = "${it.userCredit.coin}"
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Clears the shared running coin total before leaving this screen.
        CoinCount.totalAddCoins = 0
        return super.onBackPressedSupport()
    }

    override fun loadData() {
        super.loadData()

        mViewModel.getTodayInfo(true)

        // Without both ids no content is requested, and the pager stays empty.
        if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(classId)) {
            mViewModel.getCourseContent(courseId, classId)
        }

    }

    override fun useCustomLayout(): Boolean = true

}
