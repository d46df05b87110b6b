/*
 * A RecyclerView view holder that exposes its item view as containerView for layout-container view
 * lookups.
 */
package com.evleto.business.classes.widget.song.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class PHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
