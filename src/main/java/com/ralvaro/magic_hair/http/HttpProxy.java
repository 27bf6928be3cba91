/*
 * Finds the system default proxy for the current connection. The default host and port are read
 * only when the active network is not Wi-Fi, and an HttpHost is returned only if a host is set.
 * Otherwise it returns null, which HttpManager uses to clear the client's proxy.
 */
package com.ralvaro.magic_hair.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

final class HttpProxy {

    /**
     * 获取代理设置
     */
    public static HttpHost getProxyHttpHost(Context context) {
        HttpHost proxyHttpHost = null;

        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when there is no active network, which leads to no proxy.
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            String proxyHost = null;
            int proxyPort = 0;
            if (activeNetInfo != null
                    && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                proxyHost = Proxy.getDefaultHost();
                proxyPort = Proxy.getDefaultPort();
            }
            if (proxyHost != null) {
                proxyHttpHost = new HttpHost(proxyHost, proxyPort);
            }
        }
        return proxyHttpHost;
    }
}
