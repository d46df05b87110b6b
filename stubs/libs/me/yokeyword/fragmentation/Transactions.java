// Part of the stand-in for Fragmentation (me.yokeyword.fragmentation, AndroidX fork); no class of that name in the
// library. Working replacement: the androidx FragmentManager transactions behind start/pop/popTo/loadRootFragment.
// A started fragment is added to its origin's container under its class name as tag and back stack entry name,
// so popTo(class) pops to the latest entry of that class. Transactions are committed (allowing state loss) and
// run when the main looper next runs.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

final class Transactions {
    private Transactions() {
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment f = (Fragment) root;
        String tag = f.getClass().getName();
        fm.beginTransaction().add(containerId, f, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment[] roots) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment f = (Fragment) roots[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        Fragment s = (Fragment) show;
        if (s == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(s);
        if (hide != null) {
            ft.hide((Fragment) hide);
        } else {
            for (Fragment f : fm.getFragments()) {
                if (f != s && f.getId() == s.getId()) {
                    ft.hide(f);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void start(SupportFragment from, ISupportFragment to, int launchMode) {
        if (!from.isAdded()) {
            return;
        }
        FragmentManager fm = from.getParentFragmentManager();
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        if (launchMode == ISupportFragment.SINGLETASK && find(fm, f.getClass()) != null && inBackStack(fm, tag)) {
            if (!fm.isStateSaved()) {
                fm.popBackStack(tag, 0);
            }
            return;
        }
        fm.beginTransaction().add(from.getId(), f, tag).hide(from).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Starts {@code to} in the place of {@code from}: from leaves the stack, to hides the fragment from had hidden. */
    static void startWithPop(SupportFragment from, ISupportFragment to) {
        if (!from.isAdded()) {
            return;
        }
        FragmentManager fm = from.getParentFragmentManager();
        Fragment f = (Fragment) to;
        String tag = f.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(from.getId(), f, tag);
        int count = fm.getBackStackEntryCount();
        if (count > 0 && from.getClass().getName().equals(fm.getBackStackEntryAt(count - 1).getName())
                && !fm.isStateSaved()) {
            Fragment below = below(fm, from);
            fm.popBackStack();
            if (below != null) {
                ft.hide(below);
            }
            ft.addToBackStack(tag);
        } else {
            ft.remove(from);
        }
        ft.commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        if (!fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget, Runnable afterPop) {
        if (target == null || fm.isStateSaved()) {
            return;
        }
        fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPop != null) {
            fm.beginTransaction().runOnCommit(afterPop).commitAllowingStateLoss();
        }
    }

    static <T> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) {
                return cls.cast(list.get(i));
            }
        }
        return null;
    }

    /** The last added SupportFragment of the manager. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment) {
                return (SupportFragment) list.get(i);
            }
        }
        return null;
    }

    /** The deepest visible SupportFragment: the top visible one of the manager, then of its children, and so on. */
    static SupportFragment active(FragmentManager fm) {
        SupportFragment found = null;
        while (fm != null) {
            SupportFragment next = null;
            List<Fragment> list = fm.getFragments();
            for (int i = list.size() - 1; i >= 0 && next == null; i--) {
                Fragment f = list.get(i);
                if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                    next = (SupportFragment) f;
                }
            }
            if (next == null) {
                break;
            }
            found = next;
            fm = next.getChildFragmentManager();
        }
        return found;
    }

    private static boolean inBackStack(FragmentManager fm, String name) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The fragment added to the same container just before {@code f}. */
    private static Fragment below(FragmentManager fm, Fragment f) {
        Fragment below = null;
        for (Fragment each : fm.getFragments()) {
            if (each == f) {
                return below;
            }
            if (each.getId() == f.getId()) {
                below = each;
            }
        }
        return null;
    }
}
