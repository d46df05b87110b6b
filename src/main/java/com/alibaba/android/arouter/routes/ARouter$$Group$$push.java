/*
 * Registers one PROVIDER route, "/push/provider" to PushProvider in group "push"; the
 * component_push provider group registers the same class and path under the IPushProvider
 * interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.component.push.PushProvider;

import java.util.Map;

public class ARouter$$Group$$push implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/push/provider", RouteMeta.build(RouteType.PROVIDER, PushProvider.class, "/push/provider", "push", null, -1, Integer.MIN_VALUE));
  }
}
