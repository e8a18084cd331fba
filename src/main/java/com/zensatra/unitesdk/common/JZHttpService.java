/*
 * Sends GET and POST requests to paths under one base URL through a single AsyncHttpClient that is
 * created lazily and shared by all calls. Before each request the stored token is read again. If
 * it is non-blank it is set as the "token" header; otherwise that header is removed. This keeps a
 * header left on the shared client by an earlier call out of a later request made without a token.
 */
package com.zensatra.unitesdk.common;

import com.zensatra.unitesdk.JZHttp.AsyncHttpClient;
import com.zensatra.unitesdk.JZHttp.ResponseHandler;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.JZStoreToken;
import com.zensatra.unitesdk.utils.Util;

import java.util.Map;

/**
 * jzyx http request client
 *
 */
public class JZHttpService {

    /**
     * The jzyx.sdk.baseUrl system property can override the base URL, and callers' paths are
     * appended to it exactly as given.
     */
    private static final String BASE_URL = System.getProperty("jzyx.sdk.baseUrl", "https://api.sdk.example/api/");

    private static AsyncHttpClient client;

    /**
     * 获取client
     *
     * @return
     */
    public static AsyncHttpClient initHttpClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }


    public static void get(String url, Map<String, String> map, ResponseHandler handler) {
        initHttpClient();
        // If building the URL throws, result stays empty and the request is still sent to that
        // empty string.
        String result = "";
        try {
            if (map == null) {
                result = getFullUrl(url);
            } else {
                result = getFullUrl(url) + "?" + Util.generateGetString(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reading the token needs the Activity that JZThirdHelper holds, so that helper must have
        // been initialized before any request is made.
        JZStoreToken jzStoreToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("token", jzStoreToken.getToken());
           Util.logD("请求携带token");
        } else {
            client.removeHeader("token");
        }
        Util.logD("请求的url:"+result);
        client.get(result, handler);
    }

    public static void post(String url, Map<String, String> map, ResponseHandler handler) {
        initHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZThirdHelper.getInstance().getContext());
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("token", jzStoreToken.getToken());
            Util.logD("请求携带token");
        } else {
            client.removeHeader("token");
        }

        client.post(getFullUrl(url), map, handler);

    }

    private static String getFullUrl(String url) {
        return BASE_URL + url;
    }

}
