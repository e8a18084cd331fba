/*
 * Callback that receives a RequestResult together with the response text as a String.
 */
package com.zensatra.unitesdk.common;

/**
 * 请求回调定义
 */
public interface RequestListener {
    void onResult(RequestResult result, String data);
}
