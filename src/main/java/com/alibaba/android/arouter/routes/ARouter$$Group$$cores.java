/*
 * Registers the single route of the cores group: "/cores/ActivityContainer" leads to
 * ContainerActivity as an activity, stored with the lowercased path "/cores/activitycontainer", a
 * null parameter-type map and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.component.core.base.ContainerActivity;

import java.util.Map;

public class ARouter$$Group$$cores implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cores/ActivityContainer", RouteMeta.build(RouteType.ACTIVITY, ContainerActivity.class, "/cores/activitycontainer", "cores", null, -1, Integer.MIN_VALUE));
  }
}
