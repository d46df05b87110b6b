/*
 * Registers one PROVIDER route in the general group: "/general/log" leads to GeneralLogProvider,
 * with a null parameter-type map, priority -1 and extra Integer.MIN_VALUE; its key and stored path
 * are the same string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.general.core.provider.GeneralLogProvider;

import java.util.Map;

public class ARouter$$Group$$general implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/general/log", RouteMeta.build(RouteType.PROVIDER, GeneralLogProvider.class, "/general/log", "general", null, -1, Integer.MIN_VALUE));
  }
}
