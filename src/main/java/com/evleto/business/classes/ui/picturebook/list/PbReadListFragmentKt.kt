/*
 * Stores the tag name and level description as arguments on the given fragment and returns that
 * same instance.
 */
@file:JvmName("PbReadListFragmentKt")

package com.evleto.business.classes.ui.picturebook.list

import android.os.Bundle

fun PbReadListFragment.newInstance(tagName: String, desp: String): PbReadListFragment {
    val bundle = Bundle()
    bundle.putString("pb_tag_name", tagName)
    bundle.putString("pb_level_desp", desp)
    this.arguments = bundle
    return this
}
