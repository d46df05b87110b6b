/*
 * Registers GameProvider in the provider map under the fully qualified IGameProvider interface
 * name, pointing at the route "/game/provider" in group "game", which the game route group also
 * registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evleto.component.game.GameProvider;

import java.util.Map;

public class ARouter$$Providers$$component_game implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.evleto.component.core.providers.IGameProvider", RouteMeta.build(RouteType.PROVIDER, GameProvider.class, "/game/provider", "game", null, -1, Integer.MIN_VALUE));
  }
}
