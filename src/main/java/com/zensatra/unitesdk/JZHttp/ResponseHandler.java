/*
 * Callback pair that AsyncHttpClient invokes on the main thread, one of the two per request.
 */
package com.zensatra.unitesdk.JZHttp;

/**
 * 请求结果回调，在主线程调用
 */
public abstract class ResponseHandler {
    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable error);
}
