/*
 * An ARouter service interface for the user module. It declares route paths and two account
 * fetches that both return RxJava observables of HttpResult wrapping AccountBean. It also declares
 * an analytics account update.
 */
package com.evleto.component.core.providers;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.evleto.component.core.base.bean.AccountBean;
import com.evleto.general.network.http.HttpResult;

import io.reactivex.Observable;

public interface IUserProvider extends IProvider {
    String ROUTER_PROVIDER = "/user/provider";

    String ROUTER_USER_LOGIN = "/user/login";
    String ROUTER_USER_MODIFY_BABY_INFO = "/user/modifyBabyInfo";
    String ROUTER_USER_SELECT_AGE = "/user/SelectAgeFragment";
    String ROUTER_USER_BIND_WECHAT = "/user/bindWeChat";
    String ROUTER_USER_BIND_PHONE = "/user/bindPhone";
    String ROUTER_USER_BIND_ACCOUNT = "/user/bindAccount"; //账户强制绑定手机或者微信


    /**
     * 获取用户的账户信息
     *
     * @return 用户信息的被观察者
     */
    Observable<HttpResult<AccountBean>> fetchAccount();

    /**
     * 获取用户的账户信息
     */
    Observable<HttpResult<AccountBean>> fetchUserInfo();


    /**
     * 更新友盟账户的相关信息，向友盟发送自定义事件
     */
    void updateUmengAccount();



    /**
     * Plain string constants; no method in this interface reads them.
     */
    String KEY_FROM = "from";
    String FROM_LOGIN = "login";
    String FROM_MINE  = "mine";
}
