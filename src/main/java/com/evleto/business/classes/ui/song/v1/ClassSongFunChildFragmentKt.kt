/*
 * Extension that stores page data on an existing fragment, then returns it.
 */
package com.evleto.business.classes.ui.song.v1

import com.google.gson.internal.LinkedTreeMap

fun ClassSongFunChildFragment.newInstance(data: LinkedTreeMap<String, Any>): ClassSongFunChildFragment {
    this.setData(data)
    return this
}
