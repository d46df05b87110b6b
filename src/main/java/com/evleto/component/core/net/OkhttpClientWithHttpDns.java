/*
 * Adds an HTTP DNS resolver to an OkHttp builder when the boolean stored under NET_HTTP_DNS_OPEN
 * is true; when the key is unset, it is treated as off. One method builds and returns the client,
 * and the other only edits the builder.
 */
package com.evleto.component.core.net;

import android.content.Context;

import com.evleto.general.core.utils.KeyValueUtil;
import com.evleto.general.network.config.OkHttpDns;

import okhttp3.OkHttpClient;

public class OkhttpClientWithHttpDns {

    public static OkHttpClient getOkhttpClientWithHttpDns(Context context, OkHttpClient.Builder builder) {
        boolean httpDnsOpen = KeyValueUtil.getBoolean("NET_HTTP_DNS_OPEN", false);
        if (httpDnsOpen) {
            // The application context is passed in, not the caller's context.
            return builder.dns(OkHttpDns.getInstance(context.getApplicationContext())).build();
        } else {
            return  builder.build();
        }
    }

    public static void setOkhttpBuilderWithHttpDns(Context context, OkHttpClient.Builder builder) {
        // A null builder or context makes this a silent no-op.
        if (builder == null || context == null) {
            return;
        }
        boolean httpDnsOpen = KeyValueUtil.getBoolean("NET_HTTP_DNS_OPEN", false);
        if (httpDnsOpen) {
            builder.dns(OkHttpDns.getInstance(context.getApplicationContext()));
        }
    }
}
