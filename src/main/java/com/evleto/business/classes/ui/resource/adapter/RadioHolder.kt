/*
 * Wraps an inflated radio row so its synthetic views are reachable through containerView.
 */
package com.evleto.business.classes.ui.resource.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class RadioHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer
