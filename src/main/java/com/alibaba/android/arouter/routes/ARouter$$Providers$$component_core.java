/*
 * Registers ParamsServiceImpl under the ParamsService interface name with path
 * "/net/ParamsService" in group "net"; the net route group stores the same class with the
 * lowercased path "/net/paramsservice".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evleto.component.core.net.ParamsServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$component_core implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.evleto.general.network.provider.ParamsService", RouteMeta.build(RouteType.PROVIDER, ParamsServiceImpl.class, "/net/ParamsService", "net", null, -1, Integer.MIN_VALUE));
  }
}
