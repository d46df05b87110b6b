/*
 * Shows a full-screen dialog that lists the cast video list so the user can pick an episode.
 * onCreate hides the navigation bar, sets the layout, and then reads the current index and list
 * from LecastManager. It then builds the list around that data and sizes the window. This order
 * matters because initView needs the data and initWindow needs the content view. Picking a row
 * marks it as selected, reports the position through itemClickServiceInfo and closes the dialog;
 * the back icon and taps on the root layout also close it.
 */
package com.evleto.component.core.video.lecast.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.evleto.component.core.R
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.lecast.LecastItemDecoration
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.adapter.LecastCollectionInfoAdapter
import com.evleto.general.core.extensions.dp2px

/**
 * @description: 投屏选集弹窗
 **/
class LecastCollectionPopup : Dialog {


    /**
     * Position that is highlighted and scrolled to when the list first lays out; onCreate seeds it
     * from LecastManager.index.
     */
    private var selectIndex: Int = 0
    private lateinit var mAdapter: LecastCollectionInfoAdapter
    private lateinit var mDatas: ArrayList<VideoInfo>

    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Receives the picked position after the adapter selection has been updated and before the
     * dialog is dismissed.
     */
    var itemClickServiceInfo: ((Int) -> Unit)? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(
        context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    /**调用父类进行初始化和setContentView的调用*/
    override fun onCreate(savedInstanceState: Bundle?) {
        if (window != null) {
            BarUtils.setNavBarVisibility(window!!, false)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_layout_lecast_colletion_dialog)
        initData()
        initView()
        initWindow()

    }

    private fun initData() {
        selectIndex = LecastManager.index
        mDatas = LecastManager.getVideoUrlList()
    }


    /**
     * Uses mAdapter, which exists only after onCreate has run, so calling this before the dialog
     * is first shown throws an uninitialized-property error.
     */
    fun setSelectPos(pos: Int) {
        this.selectIndex = pos
        mAdapter.setSelectPos(selectIndex)
    }


    private fun initView() {

        mAdapter = LecastCollectionInfoAdapter(mDatas)
        mAdapter.setOnItemListener { info, i ->
            setSelectPos(i)
            itemClickServiceInfo?.invoke(i)
            dismiss()
        }

        findViewById<RecyclerView>(R.id.rv_lecast_collection).adapter = mAdapter

        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_lecast_collection).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_lecast_collection).addItemDecoration(
            LecastItemDecoration(12.0f.dp2px(), false)
        )

        // The scroll waits for the first layout pass because the list has no measured rows before
        // then. The listener removes itself so later layouts do not jump back to the selection;
        // for example, index 5 is placed at the top with zero offset exactly once.
        findViewById<RecyclerView>(R.id.rv_lecast_collection).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<RecyclerView>(R.id.rv_lecast_collection).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )

                    mLayoutManager.scrollToPositionWithOffset(selectIndex, 0)
                }
            })

        mAdapter.setSelectPos(selectIndex)

        findViewById<ImageView>(R.id.iv_lecast_back).setOnClickListener {
            this.dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_root).setOnClickListener {
            this.dismiss()
        }
        // 拦截内容区域的触摸，避免点击穿透到根布局而关闭弹窗
        findViewById<RelativeLayout>(R.id.rl_content).setOnTouchListener { v, event ->
            true
        }
    }

    private fun initWindow() {
        setCanceledOnTouchOutside(true)


        // setFlags changes only the bits named in its mask, so this call affects only
        // FLAG_FULLSCREEN.
        if (getWindow() != null) {
            getWindow()!!.setFlags(
                -2,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            getWindow()!!.getDecorView().setPadding(0, 0, 0, 0)
            // Width and height are both MATCH_PARENT, so the dialog covers the whole screen and
            // the root layout receives taps outside the content area.
            val lp = getWindow()!!.getAttributes()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            getWindow()!!.setAttributes(lp)
        }

    }


    /**
     * The window is attached while it cannot take focus, and the flag is cleared straight after
     * super.show so the list and back icon respond to input again.
     */
    override fun show() {
        if (window != null) {
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        super.show()
        if (window != null) {
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }


}
