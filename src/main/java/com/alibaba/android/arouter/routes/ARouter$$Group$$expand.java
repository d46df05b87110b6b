/*
 * Adds the eight routes of the expand group to the caller's map: six fragments and two activities,
 * MusicPlayerActivity and VideoPlayerActivity. Each key is the path as written, and each RouteMeta
 * gets that path in lower case, the group "expand", a null parameter-type map, priority -1 and
 * extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business_expand.ui.MusicPlayerActivity;
import com.evleto.business_expand.ui.gifword.GifWordFragment;
import com.evleto.business_expand.ui.radio.RadioPlayFragment;
import com.evleto.business_expand.ui.radio.RadioStationFragment;
import com.evleto.business_expand.ui.radio.RadioVideoFragment;
import com.evleto.business_expand.ui.resource.ResourceListFragment;
import com.evleto.business_expand.ui.video.VideoPlayerActivity;
import com.evleto.business_expand.ui.word.PlayWordFragment;

import java.util.Map;

/**
 * Holds no state; a second loadInto call puts fresh RouteMeta objects under the same eight keys,
 * replacing the earlier ones.
 */
public class ARouter$$Group$$expand implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/expand/GifWordFragment", RouteMeta.build(RouteType.FRAGMENT, GifWordFragment.class, "/expand/gifwordfragment", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/MusicPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, MusicPlayerActivity.class, "/expand/musicplayeractivity", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/PlayWordFragment", RouteMeta.build(RouteType.FRAGMENT, PlayWordFragment.class, "/expand/playwordfragment", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/RadioStationFragment", RouteMeta.build(RouteType.FRAGMENT, RadioStationFragment.class, "/expand/radiostationfragment", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/RadioVideoFragment", RouteMeta.build(RouteType.FRAGMENT, RadioVideoFragment.class, "/expand/radiovideofragment", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/ResourceListFragment", RouteMeta.build(RouteType.FRAGMENT, ResourceListFragment.class, "/expand/resourcelistfragment", "expand", null, -1, Integer.MIN_VALUE));
    atlas.put("/expand/VideoPlayerActivity", RouteMeta.build(RouteType.ACTIVITY, VideoPlayerActivity.class, "/expand/videoplayeractivity", "expand", null, -1, Integer.MIN_VALUE));
    // Unlike the other keys here, "/expand/song" does not follow its destination's class name: it
    // leads to RadioPlayFragment, and no other entry in this group points to that class.
    atlas.put("/expand/song", RouteMeta.build(RouteType.FRAGMENT, RadioPlayFragment.class, "/expand/song", "expand", null, -1, Integer.MIN_VALUE));
  }
}
