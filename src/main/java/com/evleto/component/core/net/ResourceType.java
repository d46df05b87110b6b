/*
 * String codes for kinds of expandable resources. Names and values do not line up:
 * RESOURCE_TYPE_SONG holds RADIO_STATION, while RESOURCE_TYPE_RADIO_STATION holds RADIO_SET.
 * Always match on the constant, not on how its name reads.
 */
package com.evleto.component.core.net;

public class ResourceType {
    public static final String RESOURCE_TYPE_SONG = "RADIO_STATION";
    public static final String RESOURCE_TYPE_STORY = "STORY";
    public static final String RESOURCE_TYPE_CARTOON_BOOK = "CARTOON";
    public static final String RESOURCE_TYPE_WORD = "WORD_COLLECTION";
    public static final String TYPE_GIF_WORD = "GIF_WORD";
    public static final String RESOURCE_TYPE_RADIO_STATION = "RADIO_SET";
    public static final String RESOURCE_TYPE_COURSE_AUDIO = "COURSE_AUDIO";
    public static final String RESOURCE_TYPE_COURSE = "COURSE";
    public static final String RESOURCE_TYPE_ANIMATION = "ANIMATION";
}
