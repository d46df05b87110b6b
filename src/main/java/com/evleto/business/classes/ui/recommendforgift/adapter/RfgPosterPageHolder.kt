/*
 * Wraps one poster page view and exposes it as containerView, so the adapter can find its child
 * views.
 */
package com.evleto.business.classes.ui.recommendforgift.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class RfgPosterPageHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer
