/*
 * Extension that returns the receiver itself and creates no new fragment.
 */
package com.evleto.business.classes.ui.picturebook.collection

fun PbCollectionListFragment.newInstance(): PbCollectionListFragment {
    return this
}
