/*
 * Wraps an inflated guide page so GuideAdapter can reach its child views through containerView.
 */
package com.evleto.bobbyen

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class GuideViewHolder(override val containerView: View):RecyclerView.ViewHolder(containerView),LayoutContainer {
}
