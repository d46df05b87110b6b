/*
 * Adds the four routes of the mine group: three fragment routes for the collection list, the mine
 * tab and the teacher screen, and one PROVIDER route to MineProvider. Every path here is already
 * lower case, so each key equals the path stored in its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business.mine.MineProvider;
import com.evleto.business.mine.ui.MineTabFragment;
import com.evleto.business.mine.ui.collections.CollectionListFragment;
import com.evleto.business.mine.ui.teacher.TeacherFragment;

import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mine/collection/list", RouteMeta.build(RouteType.FRAGMENT, CollectionListFragment.class, "/mine/collection/list", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/fragment", RouteMeta.build(RouteType.FRAGMENT, MineTabFragment.class, "/mine/fragment", "mine", null, -1, Integer.MIN_VALUE));
    // The business_mine provider group registers the same class with this same path, keyed there
    // by the IMineProvider interface name instead.
    atlas.put("/mine/provider", RouteMeta.build(RouteType.PROVIDER, MineProvider.class, "/mine/provider", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/teacher", RouteMeta.build(RouteType.FRAGMENT, TeacherFragment.class, "/mine/teacher", "mine", null, -1, Integer.MIN_VALUE));
  }
}
