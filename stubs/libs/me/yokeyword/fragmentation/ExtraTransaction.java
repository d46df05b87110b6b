// Stands in for me.yokeyword.fragmentation.ExtraTransaction (Fragmentation, AndroidX fork).
// Working replacement: start / startWithPop from a fragment, or from the top fragment of an activity. The custom
// animations are accepted but not played (the transactions of this stand-in are not animated).
package me.yokeyword.fragmentation;

public final class ExtraTransaction {
    private final SupportFragment from;
    private final SupportActivity activity;

    ExtraTransaction(SupportFragment from, SupportActivity activity) {
        this.from = from;
        this.activity = activity;
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    public ExtraTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        SupportFragment origin = origin();
        if (origin != null) {
            origin.start(toFragment, launchMode);
        }
    }

    public void startWithPop(ISupportFragment toFragment) {
        SupportFragment origin = origin();
        if (origin != null) {
            origin.startWithPop(toFragment);
        }
    }

    private SupportFragment origin() {
        return from != null ? from : Transactions.top(activity.getSupportFragmentManager());
    }
}
