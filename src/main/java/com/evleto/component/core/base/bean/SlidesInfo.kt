/*
 * Holds an optional list of Detail rows, where null and an empty list stay distinct.
 */
package com.evleto.component.core.base.bean

data class SlidesInfo(val rows: List<Detail>?)
