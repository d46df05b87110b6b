package com.evleto.business.classes.fragment

/**
 * Starts the idle observer's animator once the class state becomes 0.
 */
class CoursesFragmentIdleStateListener(
    private val observer: CoursesFragment.IdleObserver
) : ClassFragment.StateListener {
    override fun onState(state: Int) {
        // Only state 0 starts the animator, and any other state is ignored.
        if (state == 0) {
            observer.showAnimator()
        }
    }
}
