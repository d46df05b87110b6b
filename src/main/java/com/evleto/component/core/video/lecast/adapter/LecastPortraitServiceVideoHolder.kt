/*
 * Holds one portrait device row; containerView is the inflated root used for child lookups.
 */
package com.evleto.component.core.video.lecast.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class LecastPortraitServiceVideoHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
