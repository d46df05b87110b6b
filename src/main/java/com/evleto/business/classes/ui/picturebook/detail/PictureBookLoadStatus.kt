/*
 * Marks types and parameters as picture book load statuses. It is kept only in source and is
 * dropped after compilation.
 */
package com.evleto.business.classes.ui.picturebook.detail

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
annotation class PictureBookLoadStatus
