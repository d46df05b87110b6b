package com.evleto.business.classes.util

import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet

/** The move of the record and play buttons between their two constraint sets: bounds change, then fade. */
class AudioTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds()).addTransition(Fade())
    }
}
