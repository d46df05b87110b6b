/*
 * Fills a caller-supplied map with the thirteen routes of the class group: eleven fragments and
 * two activities, each keyed by its path string. Every entry is built with RouteMeta.build from
 * the route type, the destination class, a lowercased copy of the path, the group name "class", a
 * null parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business.classes.ui.detail.fragment.CourseDetailChildrenSongFragment;
import com.evleto.business.classes.ui.detail.fragment.CourseDetailChildrenSongFragmentV4;
import com.evleto.business.classes.ui.detail.fragment.CourseDetailFragment;
import com.evleto.business.classes.ui.detail.punchcard.CourseDetailPunchCardFragment;
import com.evleto.business.classes.ui.picturebook.collection.PbCollectionFragment;
import com.evleto.business.classes.ui.picturebook.detail.PbDetailActivity;
import com.evleto.business.classes.ui.picturebook.detail.PbPageNormalActivity;
import com.evleto.business.classes.ui.picturebook.list.PbReadFragment;
import com.evleto.business.classes.ui.recommendforgift.RfgFragment;
import com.evleto.business.classes.ui.recommendforgift.RfgGeneratePosterFragment;
import com.evleto.business.classes.ui.song.v1.ClassSongFunFragment;
import com.evleto.business.classes.ui.song.v1.ClassSpokenFragment;
import com.evleto.business.classes.ui.song.v3.ClassParentCourseFragment;

import java.util.Map;

/**
 * Keeps no state, so every loadInto call writes the same thirteen keys, and a repeated call only
 * replaces entries already held under those keys, as Map.put does.
 */
public class ARouter$$Group$$class implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the mixed case of the class name while the path handed to RouteMeta is all
    // lower case, here "/class/ClassSongFunFragment" against "/class/classsongfunfragment", and
    // the same split holds for every entry in this group.
    atlas.put("/class/ClassSongFunFragment", RouteMeta.build(RouteType.FRAGMENT, ClassSongFunFragment.class, "/class/classsongfunfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/ClassSpokenFragment", RouteMeta.build(RouteType.FRAGMENT, ClassSpokenFragment.class, "/class/classspokenfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/CourseDetailChildrenSongFragment", RouteMeta.build(RouteType.FRAGMENT, CourseDetailChildrenSongFragment.class, "/class/coursedetailchildrensongfragment", "class", null, -1, Integer.MIN_VALUE));
    // The V4 class is a separate destination under its own key, so both versions can be reached
    // side by side.
    atlas.put("/class/CourseDetailChildrenSongFragmentV4", RouteMeta.build(RouteType.FRAGMENT, CourseDetailChildrenSongFragmentV4.class, "/class/coursedetailchildrensongfragmentv4", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/CourseDetailFragment", RouteMeta.build(RouteType.FRAGMENT, CourseDetailFragment.class, "/class/coursedetailfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/CourseDetailPunchCardFragment", RouteMeta.build(RouteType.FRAGMENT, CourseDetailPunchCardFragment.class, "/class/coursedetailpunchcardfragment", "class", null, -1, Integer.MIN_VALUE));
    // The key says CourseParentCourseFragment but the destination is ClassParentCourseFragment, so
    // here the key cannot be derived from the class name.
    atlas.put("/class/CourseParentCourseFragment", RouteMeta.build(RouteType.FRAGMENT, ClassParentCourseFragment.class, "/class/courseparentcoursefragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/PbCollectionFragment", RouteMeta.build(RouteType.FRAGMENT, PbCollectionFragment.class, "/class/pbcollectionfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/PbDetailActivity", RouteMeta.build(RouteType.ACTIVITY, PbDetailActivity.class, "/class/pbdetailactivity", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/PbPageNormalActivity", RouteMeta.build(RouteType.ACTIVITY, PbPageNormalActivity.class, "/class/pbpagenormalactivity", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/PbReadFragment", RouteMeta.build(RouteType.FRAGMENT, PbReadFragment.class, "/class/pbreadfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/RfgFragment", RouteMeta.build(RouteType.FRAGMENT, RfgFragment.class, "/class/rfgfragment", "class", null, -1, Integer.MIN_VALUE));
    atlas.put("/class/RfgGeneratePosterFragment", RouteMeta.build(RouteType.FRAGMENT, RfgGeneratePosterFragment.class, "/class/rfggenerateposterfragment", "class", null, -1, Integer.MIN_VALUE));
  }
}
