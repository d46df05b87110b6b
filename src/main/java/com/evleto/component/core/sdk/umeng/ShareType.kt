/*
 * Memberless marker annotation with source retention, invisible to reflection.
 */
package com.evleto.component.core.sdk.umeng

@Retention(AnnotationRetention.SOURCE)
annotation class ShareType
