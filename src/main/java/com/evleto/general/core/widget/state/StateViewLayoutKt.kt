/*
 * State codes shared by StateViewLayout's getView, setViewForState and saved state.
 */
package com.evleto.general.core.widget.state

const val VIEW_STATE_CONTENT = 1000
const val VIEW_STATE_LOADING = 1001
const val VIEW_STATE_ERROR = 1002
const val VIEW_STATE_EMPTY = 1003
