/*
 * Pairs an integer hashCode with whether the audio button was clicked.
 */
package com.evleto.business.classes.data.bean

data class AudioEvent(val hashCode: Int, val isClickAudioBtn: Boolean)
