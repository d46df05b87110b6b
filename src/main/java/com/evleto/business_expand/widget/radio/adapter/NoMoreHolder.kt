/*
 * A plain ViewHolder for the list-end row; it binds nothing and only exposes its view.
 */
package com.evleto.business_expand.widget.radio.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class NoMoreHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer
