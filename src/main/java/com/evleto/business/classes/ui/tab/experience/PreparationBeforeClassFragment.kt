/*
 * Shows a scrollable list of preparation items for one course type, fetched through
 * ClassesExperienceViewModel and rendered by PreparationbeforeClassAdapter. initParam reads the
 * type before loadData requests the list, and the observer set up in initViewObservable fills the
 * adapter and reveals the bottom image once data arrives. Scrolling fades in a floating title bar
 * over the cover image. Tapping an item opens a web page or a full-screen video, depending on its
 * type.
 */
package com.evleto.business.classes.ui.tab.experience

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.WarmUpAndParentClassRowBean
import com.evleto.business.classes.ui.adapter.PreparationbeforeClassAdapter
import com.evleto.business.classes.widget.ZoomNestedScrollView
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.router.navigateFullScreenActivity
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.gyf.immersionbar.ImmersionBar

class PreparationBeforeClassFragment : AppMVVMFragment() {
    private val mViewModel: ClassesExperienceViewModel by viewModels()

    private var layoutId = R.layout.classes_fragment_preparation_before_class
    override fun getLayoutId(): Int = layoutId

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Scroll distance in pixels over which the floating title bar goes from fully transparent to
     * fully opaque.
     */
    private val SCROLL_HEIGHT = dp2px(150F)

    /**
     * Stays empty when the argument is missing, and the empty value is still passed to
     * getWarmUpClass.
     */
    private var type = ""

    /**
     * The same gap is applied to all four sides of each list item.
     */
    val space = dp2px(18f)

    private val mAdapter = PreparationbeforeClassAdapter()

    override fun getViewModel(): BaseViewModel<*> {
        return  mViewModel
    }

    override fun initParam() {
        super.initParam()
        this.arguments?.run {
            type = getString("course_type") ?: ""
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_cover_classes_detail_title)?.setImageResource(R.drawable.classes_ic_preparation_before_class_top_banner)

        initFloatView()
        initRv()

        requireView().findViewById<ImageView>(R.id.iv_back_classes_detail_title)?.setOnClickListener { onBackPressedSupport() }

        requireView().findViewById<ImageView>(R.id.iv_back_drift)?.setOnClickListener { onBackPressedSupport() }

        // Posting waits until layout has measured the scroll view, whose height would otherwise
        // still be 0, so the container is at least one viewport tall.
        requireView().findViewById<LinearLayout>(R.id.ll_container).post {
            requireView().findViewById<LinearLayout>(R.id.ll_container).minimumHeight = requireView().findViewById<ZoomNestedScrollView>(R.id.ns_preparation_before_class).height
        }
    }

    override fun loadData() {
        super.loadData()

        mViewModel.getWarmUpClass(type)
    }

    private fun initFloatView(){
        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_preparation_before_class).setOnScrollListener { _, scrollY, _, _ ->
            val scale = detectBoundaries(scrollY * 1f / SCROLL_HEIGHT)
            requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).alpha = scale
        }

        requireView().findViewById<ZoomNestedScrollView>(R.id.ns_preparation_before_class).setZoomView(requireView().findViewById<ZoomNestedScrollView>(R.id.ns_preparation_before_class)?.findViewById(R.id.iv_cover_classes_detail_title))

        // Top padding equal to the status bar height keeps the floating bar's content below the
        // status bar.
        requireView().findViewById<ConstraintLayout>(R.id.constraint_top_drift).setPadding(0,  ImmersionBar.getStatusBarHeight(this),0,0)
    }

    private fun initRv(){
        mAdapter.setOnItemClickListener {
            // The type match is case-sensitive, and items of any other type do nothing when
            // tapped.
            if (it.type == "ARTICLE"){
                gotoPublic(it)
            }else if (it.type == "VIDEO"){
                gotoFullScreenVideo(it)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView_preparation_before_class).addItemDecoration(ExperienceItemDecoration(space, space,space, space))

        requireView().findViewById<RecyclerView>(R.id.recyclerView_preparation_before_class).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView_preparation_before_class).adapter = mAdapter

        // The RecyclerView sits inside the outer scroll view, so only that view scrolls and
        // reports the offsets that drive the fade.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_preparation_before_class).isNestedScrollingEnabled = false
    }

    public override fun initViewObservable() {
        // A null conf is shown as an empty list rather than leaving old items in place.
        mViewModel.mWarmUpBean.observe(this) {
            //处理数据显示
            showContent()

            //item列表
            mAdapter.setData(it.conf ?: arrayListOf())

            requireView().findViewById<ImageView>(R.id.iv_bottom)?.visibility = View.VISIBLE
        }
    }


    private  fun gotoPublic(bean: WarmUpAndParentClassRowBean){
        // A missing URL is passed as an empty string, and nothing opens while the fragment has no
        // context.
        context?.let { WebViewManager.startWebActivity(it, bean.articleUrl ?: "") }
    }

    private fun gotoFullScreenVideo(it: WarmUpAndParentClassRowBean) {
        // The one-item list is passed as both the playlist and the lecast list.
        val mutableListOf = arrayListOf<VideoInfo>()
        var mInfo = VideoInfo(it.title ?: "", it.cover ?: "", it.videoUrl)
        mutableListOf.add(mInfo)
        navigateFullScreenActivity(
            videoInfoList = mutableListOf,
            lecastVideoListInfo = mutableListOf
        )
    }

    /**
     * No title text is supplied, because the back buttons and header come from this fragment's own
     * layout.
     */
    override fun getTitle(): String? = null

    override fun useCustomLayout() = true

    // the title bar fades in over the first SCROLL_HEIGHT of scrolling: keep its alpha in 0..1
    private fun detectBoundaries(alpha: Float): Float = alpha.coerceIn(0f, 1f)
}
