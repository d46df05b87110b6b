/*
 * Registers UserProvider in the provider map under the fully qualified IUserProvider interface
 * name, pointing at the route "/user/provider" in group "user", which the user route group also
 * registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evleto.component.user.UserProvider;

import java.util.Map;

public class ARouter$$Providers$$component_user implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.evleto.component.core.providers.IUserProvider", RouteMeta.build(RouteType.PROVIDER, UserProvider.class, "/user/provider", "user", null, -1, Integer.MIN_VALUE));
  }
}
