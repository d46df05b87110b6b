/*
 * Hosts the picture-book reading screen by loading a PbReadFragment into the content container
 * when the activity is created.
 */
package com.evleto.business.classes

import android.os.Bundle

import com.evleto.business.classes.ui.picturebook.list.PbReadFragment
import com.evleto.general.core.base.BaseFragmentActivity

class MainActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadRootFragment(R.id.content, PbReadFragment())
    }
}
