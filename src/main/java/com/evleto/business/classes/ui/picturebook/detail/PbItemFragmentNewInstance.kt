/*
 * Puts the PbParams into a fresh argument Bundle under "params" and returns the same receiver
 * fragment.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.os.Bundle

fun PbItemFragment.newInstance(pbParams: PbParams): PbItemFragment{
    return this.apply {
        val args = Bundle()
        args.putParcelable("params", pbParams)
        arguments = args
    }
}
