/*
 * Immutable video entry that pairs a url with MetaBean data and an isNew flag.
 */
package com.evleto.business_expand.data.bean

data class VideoBean(val url: String, val meta: MetaBean, val isNew: Boolean)
