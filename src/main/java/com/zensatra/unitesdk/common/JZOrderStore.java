/*
 * Stores OrderInfo objects through SpUtil keyed directly by product id, so the billing setup code
 * can find a saved order for a leftover purchase by its SKU.
 */
package com.zensatra.unitesdk.common;

import android.content.Context;

import com.zensatra.unitesdk.utils.SpUtil;

/**
 * 订单存store
 */
public class JZOrderStore {
    private static final String ORDER_INFO = "JZ_ORDER";
    private Context context = null;

    public JZOrderStore(Context context) {
        this.context = context;
    }

    public void saveOrder(String productId, OrderInfo orderInfo) {
        SpUtil.saveObj(context, productId, orderInfo);
    }

    public OrderInfo getOrder(String productId) {
        // The cast assumes the value saved under this key was an OrderInfo.
        return (OrderInfo) SpUtil.getObj(context, productId);
    }

    public void delOrder(String productId) {
        SpUtil.remove(context, productId);
    }
}
