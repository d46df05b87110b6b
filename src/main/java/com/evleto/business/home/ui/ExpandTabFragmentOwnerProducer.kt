package com.evleto.business.home.ui

import androidx.fragment.app.Fragment

class ExpandTabFragmentOwnerProducer(private val fragment: Fragment ) : () -> Fragment {
        override fun invoke() = fragment
    }
