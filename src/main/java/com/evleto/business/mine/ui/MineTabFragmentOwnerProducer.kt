package com.evleto.business.mine.ui

import androidx.fragment.app.Fragment

class MineTabFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
