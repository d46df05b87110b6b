package com.evleto.business.home.ui

import androidx.fragment.app.Fragment

class ExpandTabFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment ) : () -> Fragment {
        override fun invoke() = fragment
    }
