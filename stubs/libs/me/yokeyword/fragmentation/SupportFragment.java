// Stands in for me.yokeyword.fragmentation.SupportFragment (Fragmentation, AndroidX fork).
// Working replacement: navigation through real androidx FragmentManager transactions (see Transactions), and the
// visibility callbacks. A fragment is "support visible" while it is resumed, not hidden, and its parent fragment (if
// any) is support visible. onSupportVisible / onSupportInvisible fire on each change (resume/pause, show/hide,
// start/pop; a show/hide is checked once the transaction batch is done), parents before children when showing and
// children before parents when hiding. onLazyInitView runs once, just before the first onSupportVisible.
// onEnterAnimationEnd is posted to the main looper once the view is created (onActivityCreated): there is no enter
// animation.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        handler.post(() -> {
            if (getView() != null) {
                onEnterAnimationEnd(savedState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    /** Checked once the running transactions are done, so a fragment shown and hidden again in one batch (as in
     * startWithPop) does not flicker. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handler.post(() -> {
            if (isAdded()) {
                updateSupportVisible();
            }
        });
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof SupportFragment
                ? ((SupportFragment) parent).supportVisible : parent.isResumed() && !parent.isHidden());
        boolean visible = isResumed() && !isHidden() && parentVisible;
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
        if (!visible) {
            onSupportInvisible();
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Back press handling of this fragment: true if it consumed the press. Nothing is consumed by default. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this, null);
    }

    /** Adds the fragment to this fragment's container on top of it (hidden) and puts it on the back stack. */
    public void start(ISupportFragment toFragment) {
        start(toFragment, STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        Transactions.start(this, toFragment, launchMode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        Transactions.startWithPop(this, toFragment);
    }

    /** Pops the top entry of the back stack this fragment is in. */
    public void pop() {
        if (isAdded()) {
            Transactions.pop(getParentFragmentManager());
        }
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null, 0);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable,
            int popAnim) {
        if (isAdded()) {
            Transactions.popTo(getParentFragmentManager(), targetFragmentClass, includeTargetFragment,
                    afterPopTransactionRunnable);
        }
    }

    /** The latest fragment of exactly this class in the manager this fragment is in. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return isAdded() ? Transactions.find(getParentFragmentManager(), fragmentClass) : null;
    }

    /** Adds the child fragments to the container of this fragment's view, all hidden but the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        Transactions.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows the child fragment and hides all others of its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Transactions.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }
}
