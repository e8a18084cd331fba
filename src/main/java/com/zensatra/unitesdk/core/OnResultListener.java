/*
 * Callback that receives a Constants value naming the action, plus a message.
 */
package com.zensatra.unitesdk.core;

import com.zensatra.unitesdk.common.Constants;

/**
 * 结果回调定义
 */
public interface OnResultListener {
    void onResult(Constants action, String msg);
}
