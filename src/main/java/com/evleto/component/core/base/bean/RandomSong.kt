/*
 * Plain holder for a song's nullable id, name and audio; not parcelable.
 */
package com.evleto.component.core.base.bean

data class RandomSong(val id: String?, val name: String?, val audio: String?)
