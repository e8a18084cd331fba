/*
 * Runs HTTP GET and form POST requests on a cached thread pool and posts each outcome to the main
 * thread. get and post both go through request, which hands execute to a worker thread. execute
 * opens the connection, applies the shared headers, writes a body only for POST and reads the
 * whole reply as UTF-8 text. The header map is shared by every request this instance sends, so a
 * header added once goes out with all later requests.
 */
package com.zensatra.unitesdk.JZHttp;

import com.zensatra.unitesdk.common.MainHandler;
import com.zensatra.unitesdk.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步http请求：在后台线程执行，结果回调到主线程
 */
public class AsyncHttpClient {
    /**
     * Milliseconds, applied separately to the connect timeout and the read timeout, so each phase
     * may take up to about 15 s.
     */
    private static final int TIMEOUT = 15000;
    /**
     * ConcurrentHashMap lets addHeader and removeHeader run while a worker iterates the map in
     * execute. It rejects null names and null values with NullPointerException.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public void get(String url, ResponseHandler handler) {
        request(url, null, handler);
    }

    /**
     * Params are encoded by generateGetString, so a map whose values are all null gives an empty
     * but non-null body, and the request still goes out as POST.
     */
    public void post(String url, Map<String, String> params, ResponseHandler handler) {
        request(url, Util.generateGetString(params), handler);
    }

    private void request(final String url, final String body, final ResponseHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any exception from execute ends up in onFailure instead of onSuccess, including
                // a malformed URL, a timeout or a non-200 status.
                try {
                    final String response = execute(url, body);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String execute(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Set after the shared headers, so it replaces any Content-Type added with
                // addHeader.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; 201 or 204 also end in an IOException carrying the code
            // and the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
