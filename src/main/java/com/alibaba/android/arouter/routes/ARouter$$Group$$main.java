/*
 * Registers one fragment route in the main group: "/main/enter" leads to MainFragment, with
 * matching key and path, a null parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.bobbyen.MainFragment;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/enter", RouteMeta.build(RouteType.FRAGMENT, MainFragment.class, "/main/enter", "main", null, -1, Integer.MIN_VALUE));
  }
}
