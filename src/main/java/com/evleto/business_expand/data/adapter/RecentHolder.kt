/*
 * Holds one inflated row view so synthetic view lookups can be cached against it.
 */
package com.evleto.business_expand.data.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class RecentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer
