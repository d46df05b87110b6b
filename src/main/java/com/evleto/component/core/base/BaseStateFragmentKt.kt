/*
 * Defines shared string and integer constants for the base package.
 */
@file:JvmName("BaseStateFragmentKt")

package com.evleto.component.core.base

const val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
const val SHOW_CONTENT = 8193
