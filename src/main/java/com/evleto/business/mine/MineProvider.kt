/*
 * Lets other modules open the parental-control popup: if the stored flag is on, it shows
 * ParentControlDialog as an XPopup that back press and outside taps cannot dismiss.
 */
package com.evleto.business.mine

import android.content.Context
import com.evleto.business.mine.ui.setting.ParentControlDialog
import com.evleto.component.core.providers.IMineProvider
import com.evleto.general.core.utils.KeyValueUtil
import com.lxj.xpopup.XPopup

class MineProvider: IMineProvider {
    override fun init(context: Context?) {
    }

    override fun showParentControl(context: Context?, onIsSuccess: (Boolean?) -> Unit): Boolean {
        val enable = KeyValueUtil.getBoolean("PRE_PARENT_CONTROL_ENABLE",false)
        if(enable) {
            context?.apply {
                XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(ParentControlDialog(this,onIsSuccess)).show()
            }
            // Returns true whenever the flag is on, even if context is null and nothing is shown.
            return true
        }else{
            return false
        }
    }
}
