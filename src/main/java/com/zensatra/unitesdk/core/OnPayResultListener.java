/*
 * Callback the game implements to get the billing setup result and each recharge outcome together
 * with its order.
 */
package com.zensatra.unitesdk.core;

import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.OrderInfo;

/**
 * 充值回调定义
 */
public interface OnPayResultListener {
    void onInitResult(Constants action, String msg);

    void onResult(Constants action, String errmsg, OrderInfo orderInfo);
}
