/*
 * Joins text pieces into one SpannableStringBuilder, each with its own size and colour span, with
 * calls chained from create() to build().
 */
package com.evleto.business.classes.ui.detail

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/** Builds a text of parts, each with its own size (dimen resource) and colour (colour resource). */
class SpannableBuilder private constructor(private val context: Context?) {
    private val builder = SpannableStringBuilder()

    fun append(text: String, @DimenRes sizeRes: Int, @ColorRes colorRes: Int): SpannableBuilder {
        // start is taken before appending, so both spans cover only the new piece: adding "abcd"
        // after five characters spans 5 to 9.
        val start = builder.length
        builder.append(text)
        // A null context still appends the text but sets no spans on it.
        val ctx = context ?: return this
        builder.setSpan(
            AbsoluteSizeSpan(ctx.resources.getDimensionPixelSize(sizeRes)), start, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes)), start, builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return this
    }

    /**
     * Returns the live builder itself, so later appends also change text that was already
     * returned.
     */
    fun build(): Spannable = builder

    companion object {
        @JvmStatic
        fun create(context: Context?) = SpannableBuilder(context)
    }
}
