/*
 * Registers MineProvider in the provider map under the fully qualified IMineProvider interface
 * name, pointing at the route "/mine/provider" in group "mine", which the mine route group also
 * registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evleto.business.mine.MineProvider;

import java.util.Map;

public class ARouter$$Providers$$business_mine implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.evleto.component.core.providers.IMineProvider", RouteMeta.build(RouteType.PROVIDER, MineProvider.class, "/mine/provider", "mine", null, -1, Integer.MIN_VALUE));
  }
}
