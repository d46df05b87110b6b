/*
 * Registers one PROVIDER route in the net group: the key "/net/ParamsService" leads to
 * ParamsServiceImpl, while its RouteMeta holds the lowercased path "/net/paramsservice", unlike
 * the mixed-case path stored in component_core.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.component.core.net.ParamsServiceImpl;

import java.util.Map;

public class ARouter$$Group$$net implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/net/ParamsService", RouteMeta.build(RouteType.PROVIDER, ParamsServiceImpl.class, "/net/paramsservice", "net", null, -1, Integer.MIN_VALUE));
  }
}
