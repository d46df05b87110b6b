/*
 * Route path constants for the expand module, all in the /expand group; the interface declares no
 * methods beyond those of IProvider.
 */
package com.evleto.component.core.providers;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IExpandProvider extends IProvider {

    public static final String ROUTER_EXPAND_FRAGMENT_RESOURCE_LIST = "/expand/ResourceListFragment";
    public static final String ROUTER_EXPAND_FRAGMENT_WORD = "/expand/PlayWordFragment";
    public static final String ROUTER_EXPAND_FRAGMENT_GIF_WORD = "/expand/GifWordFragment";
    public static final String ROUTER_EXPAND_FRAGMENT_RADIO_STATION = "/expand/RadioStationFragment";
    public static final String ROUTER_EXPAND_FRAGMENT_RADIO_VIDEO = "/expand/RadioVideoFragment";

    public static final String ROUTER_EXPAND_ACTIVITY_PLAYER = "/expand/MusicPlayerActivity";
    public static final String ROUTER_EXPAND_ACTIVITY_VIDEO_PLAYER = "/expand/VideoPlayerActivity";


    /**
     * Unlike the other paths, this one's last segment is lowercase and is not an Activity or
     * Fragment class name.
     */
    public static final String ROUTER_EXPAND_SONG = "/expand/song";
}
