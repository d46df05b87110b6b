// Stands in for me.yokeyword.fragmentation.SupportActivity (Fragmentation, AndroidX fork).
// Working replacement: root fragment loading and back press dispatch over the activity's FragmentManager.
// Back press: the deepest visible SupportFragment gets onBackPressedSupport(), then its parent fragments; if none
// consumes it, the activity's onBackPressedSupport() pops the back stack while more than the root is on it, and
// finishes the activity otherwise.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator = new FragmentAnimator();

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** Adds the root fragment to the container and puts it on the back stack (so the root alone counts 1). */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Transactions.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Starts the fragment from the top fragment of this activity. */
    public void start(ISupportFragment toFragment, int launchMode) {
        SupportFragment top = Transactions.top(getSupportFragmentManager());
        if (top != null) {
            top.start(toFragment, launchMode);
        }
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(null, this);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        for (Fragment f = Transactions.active(getSupportFragmentManager()); f != null; f = f.getParentFragment()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            Transactions.pop(fm);
        } else {
            finish();
        }
    }
}
