/*
 * Values the network layer reads from the app on demand: the login token, the debug flag, a
 * Context and the HttpDns switch.
 */
package com.evleto.general.network.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 网络层需要的应用参数，由应用通过路由 "/net/ParamsService" 提供
 */
public interface ParamsService extends IProvider {

    String getToken();

    boolean getDebugMode();

    Context getContext();

    boolean isHttpDnsOpen();
}
