/*
 * Wraps one inflated station row and exposes it as containerView for view lookups.
 */
package com.evleto.business.mine.ui.resource

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class StationHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
