/*
 * Adds the two routes of the game group: "/game/provider" as a PROVIDER route to GameProvider,
 * which the component_game provider group also registers by interface name, and "/game/start" as
 * an ACTIVITY route to GameActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.component.game.GameProvider;
import com.evleto.component.game.ui.GameActivity;

import java.util.Map;

public class ARouter$$Group$$game implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/game/provider", RouteMeta.build(RouteType.PROVIDER, GameProvider.class, "/game/provider", "game", null, -1, Integer.MIN_VALUE));
    atlas.put("/game/start", RouteMeta.build(RouteType.ACTIVITY, GameActivity.class, "/game/start", "game", null, -1, Integer.MIN_VALUE));
  }
}
