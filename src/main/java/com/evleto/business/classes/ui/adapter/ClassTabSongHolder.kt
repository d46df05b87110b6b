/*
 * Holds one song row's view so its child views can be looked up through containerView.
 */
package com.evleto.business.classes.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class ClassTabSongHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer
