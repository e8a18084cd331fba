package com.zensatra.unitesdk.JZHttp;

/**
 * 返回JSON文本的请求回调
 */
public abstract class JsonObjectResponseHandler extends ResponseHandler {
}
