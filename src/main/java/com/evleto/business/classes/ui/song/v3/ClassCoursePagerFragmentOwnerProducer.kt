/*
 * Holds the fragment it was given and returns that same instance unchanged on each call.
 */
package com.evleto.business.classes.ui.song.v3

import androidx.fragment.app.Fragment

/**
 * viewModels 的 ownerProducer，返回 Fragment 自身
 */
class ClassCoursePagerFragmentOwnerProducer(
    private val thisViewModels: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
