/*
 * A frame layout that holds one content child plus optional loading, error and empty screens, each
 * built from a layout resource as a lazily inflated AbsViewStubLayout. setViewForState registers
 * the screens. The addView overrides take the first child that is not a state stub as the content
 * view, and that includes a child declared in XML. The show methods go through showViewWithState,
 * which records the state, inflates the target screen if needed and hides the others. The state
 * number is kept across instance-state saving, and onAttachedToWindow requires a content view to
 * exist.
 */
package com.evleto.general.core.widget.state

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.layout.QMUIFrameLayout

class StateViewLayout @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : QMUIFrameLayout(context, attrs, defStyleAttr), IStateViewLayout {
    /**
     * Holds one of the VIEW_STATE_* codes. It is updated even when the requested screen was never
     * registered.
     */
    private var viewState = VIEW_STATE_CONTENT
    private var contentView: View? = null
    private var loadingViewStub: AbsViewStubLayout? = null
    private var errorViewStub: AbsViewStubLayout? = null
    private var emptyViewStub: AbsViewStubLayout? = null
    /**
     * The setter forwards the listener to an error stub that already exists, and setViewForState
     * hands the stored value to any error stub it creates later.
     */
    var errorButtonListener: OnClickListener? = null
        set(errorButtonListener) {
            errorViewStub?.setListener(errorButtonListener)
            field = errorButtonListener
        }
    /**
     * This setter reaches only a loading stub that already exists; setViewForState does not pass
     * this value to a new loading stub. The empty listener below behaves the same way.
     */
    var loadingButtonListener: OnClickListener? = null
        set(loadingButtonListener) {
            loadingViewStub?.setListener(loadingButtonListener)
            field = loadingButtonListener
        }
    var emptyButtonListener: OnClickListener? = null
        set(emptyButtonListener) {
            emptyViewStub?.setListener(emptyButtonListener)
            field = emptyButtonListener
        }

    /**
     * For a stub state, reading view inflates the screen on the first call. It returns null when
     * that state was never registered, and any value other than the four constants throws.
     */
    fun getView(state: Int): View? {
        return when (state) {
            VIEW_STATE_CONTENT -> contentView
            VIEW_STATE_LOADING -> loadingViewStub?.view
            VIEW_STATE_ERROR -> errorViewStub?.view
            VIEW_STATE_EMPTY -> emptyViewStub?.view
            else -> throw IllegalArgumentException("参数错误")
        }
    }


    /**
     * Replaces any earlier screen for the same state by removing the old one before adding the new
     * one. Every state other than loading, error or empty inflates layoutRes as the content view,
     * not only VIEW_STATE_CONTENT.
     */
    fun setViewForState(layoutRes: Int, state: Int) {
        val stateViewStub = AbsViewStubLayout(getContext(), layoutRes)
        when (state) {
            VIEW_STATE_LOADING -> {
                if (loadingViewStub != null) {
                    removeView(loadingViewStub!!.getLayoutVs())
                }
                // Assigned before addView so that isValidContentView recognises the stub and does
                // not take it as the content view.
                loadingViewStub = stateViewStub
                addView(loadingViewStub!!.getLayoutVs())
            }

            VIEW_STATE_ERROR -> {
                if (errorViewStub != null) {
                    removeView(errorViewStub!!.getLayoutVs())
                }
                errorViewStub = stateViewStub
                errorViewStub!!.setListener(errorButtonListener)
                addView(errorViewStub!!.getLayoutVs())
            }

            VIEW_STATE_EMPTY -> {
                if (emptyViewStub != null) {
                    removeView(emptyViewStub!!.getLayoutVs())
                }
                emptyViewStub = stateViewStub
                addView(emptyViewStub!!.getLayoutVs())
            }

            else -> {
                // Inflated with this layout as parent but not attached, so its layout params are
                // generated by this frame layout.
                val view = LayoutInflater.from(this.context).inflate(layoutRes, this, false)
                if (contentView != null) {
                    removeView(contentView)
                }
                contentView = view
                addView(view)
            }
        }
    }

    /**
     * Throws when no content view exists, whether it came from XML or from setViewForState. In the
     * content state, inflated screens are hidden and the content is shown. In any other state, for
     * example loading, the content is only hidden and the loading screen is not made visible here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (contentView == null) {
            throw IllegalArgumentException("Content view is not defined")
        } else {
            if (viewState == VIEW_STATE_CONTENT) {
                showViewWithState(VIEW_STATE_CONTENT)
            } else {
                contentView!!.visibility = GONE
            }
        }
    }

    /**
     * Stores the state first, so isLoading and the saved state follow the request even when the
     * target screen is missing and nothing changes on screen. In the content case, each stub's
     * view != null check inflates that screen, so showContent inflates every registered screen
     * just to hide it.
     */
    private fun showViewWithState(viewState: Int) {
        this.viewState = viewState
        when (viewState) {
            VIEW_STATE_CONTENT -> {
                if (contentView != null) {
                    if (loadingViewStub != null && loadingViewStub!!.view != null) {
                        loadingViewStub!!.view!!.visibility = GONE
                    }
                    if (emptyViewStub != null && emptyViewStub!!.view != null) {
                        emptyViewStub!!.view!!.visibility = GONE
                    }
                    if (errorViewStub != null && errorViewStub!!.view != null) {
                        errorViewStub!!.view!!.visibility = GONE
                    }
                    contentView!!.visibility = VISIBLE
                }
            }

            VIEW_STATE_LOADING -> {
                // Reading view inflates the loading screen on first use. If no loading stub is
                // registered, the screen stays as it was.
                val loadingView = if (loadingViewStub != null) loadingViewStub!!.view else null
                if (loadingView != null) {
                    contentView?.visibility = GONE
                    if (errorViewStub != null && errorViewStub!!.view != null) {
                        errorViewStub!!.view!!.visibility = GONE
                    }
                    if (emptyViewStub != null && emptyViewStub!!.view != null) {
                        emptyViewStub!!.view!!.visibility = GONE
                    }
                    loadingView.visibility = VISIBLE
                }
            }

            VIEW_STATE_ERROR -> {
                val errorView = if (errorViewStub != null) errorViewStub!!.view else null
                if (errorView != null) {
                    contentView?.visibility = GONE
                    if (loadingViewStub != null && loadingViewStub!!.view != null) {
                        loadingViewStub!!.view!!.visibility = GONE
                    }
                    if (emptyViewStub != null && emptyViewStub!!.view != null) {
                        emptyViewStub!!.view!!.visibility = GONE
                    }
                    errorView.visibility = VISIBLE
                }
            }

            VIEW_STATE_EMPTY -> {
                val emptyView = if (emptyViewStub != null) emptyViewStub!!.view else null
                if (emptyView != null) {
                    contentView?.visibility = GONE
                    if (loadingViewStub != null && loadingViewStub!!.view != null) {
                        loadingViewStub!!.view!!.visibility = GONE
                    }
                    if (errorViewStub != null && errorViewStub!!.view != null) {
                        errorViewStub!!.view!!.visibility = GONE
                    }
                    emptyView.visibility = VISIBLE
                }
            }
        }
    }


    /**
     * Each addView and addViewInLayout variant runs the same check, so a qualifying child becomes
     * the content view however it is added.
     */
    override fun addView(child: View) {
        if (isValidContentView(child)) {
            contentView = child
        }
        super.addView(child)
    }

    override fun addView(child: View, index: Int) {
        if (isValidContentView(child)) {
            contentView = child
        }
        super.addView(child, index)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (isValidContentView(child)) {
            contentView = child
        }
        super.addView(child, index, params)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        if (isValidContentView(child)) {
            contentView = child
        }
        super.addView(child, params)
    }

    override fun addView(child: View, width: Int, height: Int) {
        if (isValidContentView(child)) {
            contentView = child
        }
        super.addView(child, width, height)
    }

    /**
     * Children added without a layout request go through this path and get the same content check.
     */
    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams): Boolean {
        if (isValidContentView(child)) {
            contentView = child
        }
        return super.addViewInLayout(child, index, params)
    }

    override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams, preventRequestLayout: Boolean): Boolean {
        if (isValidContentView(child)) {
            contentView = child
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

    // A child counts as content unless another content view is set or it is one of the state stubs
    private fun isValidContentView(view: View): Boolean {
        // Example: with contentView set to A, adding B returns false, so B is added but A stays
        // the content view, while re-adding A returns true.
        return ((contentView == null || contentView === view)
                && view != loadingViewStub?.getLayoutVs()
                && view != errorViewStub?.getLayoutVs()
                && view != emptyViewStub?.getLayoutVs())
    }

    /**
     * Reflects only the recorded state, so it is true after showLoading even when no loading
     * screen exists.
     */
    override val isLoading: Boolean
        get() = viewState == VIEW_STATE_LOADING

    override fun showLoading() {
        showViewWithState(VIEW_STATE_LOADING)
    }

    /**
     * Switches first so the empty screen is inflated and its tip and icon views are found before
     * they are set. An empty textTip or an iconImage of 0 keeps what the layout declares.
     */
    override fun showEmptyData(iconImage: Int, textTip: String) {
        showViewWithState(VIEW_STATE_EMPTY)
        if (!TextUtils.isEmpty(textTip)) {
            emptyViewStub?.getTipTextView()?.text = textTip
        }
        if (iconImage != 0) {
            emptyViewStub?.getIconImageView()?.setImageResource(iconImage)
        }
    }

    override fun showContent() {
        showViewWithState(VIEW_STATE_CONTENT)
    }

    /**
     * Same order and rules as showEmptyData, applied to the error screen.
     */
    override fun showError(iconImage: Int, textTip: String) {
        showViewWithState(VIEW_STATE_ERROR)
        if (!TextUtils.isEmpty(textTip)) {
            errorViewStub?.getTipTextView()?.text = textTip
        }
        if (iconImage != 0) {
            errorViewStub?.getIconImageView()?.setImageResource(iconImage)
        }
    }

    /**
     * Wraps the parent's state together with viewState. When the parent returns null, nothing is
     * saved. Android only calls this for views that have an id.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return if (superState != null) {
            SavedState(superState, viewState)
        } else superState
    }

    /**
     * Only viewState is restored; no screen is shown or hidden here.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            viewState = state.state
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Carries viewState through a Parcel, written as a serializable Int after the parent's data
     * and read back in the same order.
     */
    private class SavedState : BaseSavedState {
        internal val state: Int

        constructor(superState: Parcelable, state: Int) : super(superState) {
            this.state = state
        }

        constructor(parcel: Parcel) : super(parcel) {
            state = parcel.readSerializable() as Int
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSerializable(state)
        }

        companion object {
            /**
             * Exposes CREATOR as a static field, which is how Parcelable creators are looked up.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
