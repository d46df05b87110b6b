/*
 * Registers PushProvider in the provider map under the fully qualified IPushProvider interface
 * name, pointing at the route "/push/provider" in group "push", which the push route group also
 * registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evleto.component.push.PushProvider;

import java.util.Map;

public class ARouter$$Providers$$component_push implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.evleto.component.core.providers.IPushProvider", RouteMeta.build(RouteType.PROVIDER, PushProvider.class, "/push/provider", "push", null, -1, Integer.MIN_VALUE));
  }
}
