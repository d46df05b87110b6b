/*
 * Registers one fragment route in the debug group: "/debug/debug" leads to DebugFragment, with the
 * same string as key and path, a null parameter-type map and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business.mine.ui.setting.DebugFragment;

import java.util.Map;

public class ARouter$$Group$$debug implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/debug/debug", RouteMeta.build(RouteType.FRAGMENT, DebugFragment.class, "/debug/debug", "debug", null, -1, Integer.MIN_VALUE));
  }
}
