/*
 * Carries a chosen video's URL, name, cover URL and list position.
 */
package com.evleto.business_expand.data.adapter

data class VideoPlayInfo(val url: String?, val name: String?, val coverUrl: String?,val position:Int)
