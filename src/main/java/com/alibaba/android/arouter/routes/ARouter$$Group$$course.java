/*
 * Registers one fragment route in the course group: "/course/fragment" leads to CoursesFragment;
 * key and stored path match, and the entry has no parameter-type map and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business.classes.fragment.CoursesFragment;

import java.util.Map;

public class ARouter$$Group$$course implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course/fragment", RouteMeta.build(RouteType.FRAGMENT, CoursesFragment.class, "/course/fragment", "course", null, -1, Integer.MIN_VALUE));
  }
}
