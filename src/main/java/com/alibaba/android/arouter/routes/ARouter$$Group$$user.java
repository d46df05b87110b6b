/*
 * Adds the seven routes of the user group to the caller's map: six fragments for login, age
 * selection, baby info editing and three binding screens, plus UserProvider as a PROVIDER route.
 * Keys keep their camel case while each RouteMeta carries the lowercased path, group "user", a
 * null parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evleto.component.user.UserProvider;
import com.evleto.component.user.ui.bindaccount.BindAccountFragment;
import com.evleto.component.user.ui.bindphone.BindPhoneFragment;
import com.evleto.component.user.ui.bindwechat.BindWeChatFragment;
import com.evleto.component.user.ui.login.LoginFragment;
import com.evleto.component.user.ui.modify.ModifyBabyInfoFragment;
import com.evleto.component.user.ui.modify.SelectAgeFragment;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/SelectAgeFragment", RouteMeta.build(RouteType.FRAGMENT, SelectAgeFragment.class, "/user/selectagefragment", "user", null, -1, Integer.MIN_VALUE));
    // For example, "/user/bindAccount" is the key while the RouteMeta path is "/user/bindaccount",
    // so any code that reads the path back from the RouteMeta sees the lowercased form.
    atlas.put("/user/bindAccount", RouteMeta.build(RouteType.FRAGMENT, BindAccountFragment.class, "/user/bindaccount", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/bindPhone", RouteMeta.build(RouteType.FRAGMENT, BindPhoneFragment.class, "/user/bindphone", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/bindWeChat", RouteMeta.build(RouteType.FRAGMENT, BindWeChatFragment.class, "/user/bindwechat", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/login", RouteMeta.build(RouteType.FRAGMENT, LoginFragment.class, "/user/login", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/modifyBabyInfo", RouteMeta.build(RouteType.FRAGMENT, ModifyBabyInfoFragment.class, "/user/modifybabyinfo", "user", null, -1, Integer.MIN_VALUE));
    // UserProvider is reached by this path here and, through the component_user provider group, by
    // the IUserProvider interface name; the two registrations build separate RouteMeta objects
    // with the same path and group.
    atlas.put("/user/provider", RouteMeta.build(RouteType.PROVIDER, UserProvider.class, "/user/provider", "user", null, -1, Integer.MIN_VALUE));
  }
}
