/*
 * Holds one inflated video item view for RecyclerView reuse, with no binding logic of its own.
 */
package com.evleto.business_expand.ui.video

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

/**
 * Overriding containerView lets Kotlin synthetic view properties be resolved and cached against
 * this holder's view.
 */
class VideoHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
