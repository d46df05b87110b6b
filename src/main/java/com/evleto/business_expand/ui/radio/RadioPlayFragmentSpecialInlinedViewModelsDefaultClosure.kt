package com.evleto.business_expand.ui.radio

import androidx.fragment.app.Fragment

class RadioPlayFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
