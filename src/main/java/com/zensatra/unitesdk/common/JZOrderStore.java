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

    public void saveOrder(String number, OrderInfo orderInfo) {
        SpUtil.saveObj(context, number, orderInfo);
    }

    public OrderInfo getOrder(String number) {
        OrderInfo orderInfo = (OrderInfo) SpUtil.getObj(context, number);
        return orderInfo;
    }

    public void delOrder(String number) {
        SpUtil.remove(context, number);
    }
}
