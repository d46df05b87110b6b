/*
 * Registers one fragment route in the experience group: "/experience/fragment" leads to
 * ExperienceTabFragment; key and stored path are identical, the parameter-type map is null and
 * priority is -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.business.home.ui.ExperienceTabFragment;

import java.util.Map;

public class ARouter$$Group$$experience implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/experience/fragment", RouteMeta.build(RouteType.FRAGMENT, ExperienceTabFragment.class, "/experience/fragment", "experience", null, -1, Integer.MIN_VALUE));
  }
}
