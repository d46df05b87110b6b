/*
 * Hosts one root fragment, the baby info editor, and passes activity results on to WXUtils.
 */
package com.evleto.component.user.ui

import android.content.Intent
import android.os.Bundle

import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.user.R
import com.evleto.component.user.ui.modify.ModifyBabyInfoFragment
import com.evleto.general.core.base.BaseFragmentActivity

class MainActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadRootFragment(
            R.id.content,
            ModifyBabyInfoFragment()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling, and every result is passed on whatever its request code.
        WXUtils.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }
}
