/*
 * ViewHolder that exposes its item view as containerView through LayoutContainer, for adapters
 * that look up child views from it.
 */
package com.evleto.business.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class BabyListHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
