/*
 * Routes the OkDownload library's connections through the app's optional HTTP DNS resolver.
 * initApplication gets the shared OkDownload instance. If its connection factory is the OkHttp3
 * one, it hands that factory's client builder to OkhttpClientWithHttpDns, which adds the resolver
 * only when the stored switch is on.
 */
package com.evleto.component.core.net;

import android.app.Application;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;

import okhttp3.OkHttpClient;

public class BobbyOkDownload {
    public static void initApplication(Application application){
        initOkDownloadWithDns(application);
    }

    /**
     * 下载库使用httpdns
     * @param application
     */
    private static void initOkDownloadWithDns(Application application) {
        OkDownload okDownload = OkDownload.with();

        DownloadConnection.Factory connection = okDownload.connectionFactory();
        // Any other factory type is skipped, and no resolver is added.
        if (connection instanceof DownloadOkHttp3Connection.Factory) {
            DownloadOkHttp3Connection.Factory okHttp3Factory = (DownloadOkHttp3Connection.Factory) connection;
            OkHttpClient.Builder okHttpClientBuilder = okHttp3Factory.builder();
            // This changes the builder in place, so only clients built from it after this call use
            // the resolver.
            OkhttpClientWithHttpDns.setOkhttpBuilderWithHttpDns(application, okHttpClientBuilder);
        }
    }


}
