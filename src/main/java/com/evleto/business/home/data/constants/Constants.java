/*
 * Shared key for the music-playing state, so all uses match.
 */
package com.evleto.business.home.data.constants;

public class Constants {

    public static final String MUSIC_IS_PLAYING = "music_is_paying";
}
