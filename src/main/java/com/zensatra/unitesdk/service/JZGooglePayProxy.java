/*
 * Checks that the requested product exists in the store's in-app catalogue before a recharge
 * starts. checkInApp keeps the activity and order, registers a listener with the billing helper
 * and asks it to query in-app products. When the query returns, the listener looks for the order's
 * product id, copies that product's currency and micros price into the order, and hands the order
 * to JZRechargeService. Each failed check reports JZYX_PAYRESULT_FAIL with a message to the
 * recharge listener.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zensatra.unitesdk.billing.GoogleBillingUtil;
import com.zensatra.unitesdk.billing.OnGoogleBillingListener;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.OrderInfo;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;

/**
 * google支付（内购）：先查询内购商品，再发起支付
 */
public class JZGooglePayProxy {

    private Activity activity;
    private OrderInfo orderInfo;
    /**
     * The listener is read once, when this object is constructed, so a listener set on
     * JZThirdHelper later is not seen here.
     */
    private final OnResultListener rechargeListener = JZThirdHelper.getInstance().getRechargeResultListener();
    /**
     * Set to true when a queried SKU matches the order. Nothing in this class sets it back to
     * false.
     */
    private boolean allowPay = false;

    public void checkInApp(Activity activity, OrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        final GoogleBillingUtil gbu = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(activity, new OnMyGoogleBillingListener());
        gbu.queryInventoryInApp(activity);
    }

    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        /**
         * 执行内购查询回调
         */
        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isSelf) {
            Util.logD("recharge-开始内购");
            Util.logD("recharge-skuType:"+skuType);
            if ("inapp".equals(skuType)) {
                if (skuDetailsList.size() > 0) {
                    Util.logD("recharge-存在内购商品");
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // The loop does not stop at a match, so if the same SKU appears twice, the
                        // last entry's price wins. Micros are the amount times 1,000,000, so a
                        // price of 1.99 is stored as "1990000".
                        if (skuDetails.getSku().equals(orderInfo.getProductId())) {
                            orderInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                            orderInfo.setPriceAmountMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
                            allowPay = true;
                        }
                    }
                    // There are three failure outcomes: the SKU type is not "inapp", the product
                    // list is empty, or no SKU matches the product id.
                    if (allowPay) {
                        new JZRechargeService().recharge(activity, orderInfo);
                    } else {
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, "请检查传入的产品ID是否正确");
                    }
                } else {
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, "无产品ID配置");
                }
            } else {
                rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, "请配置内购信息");
            }
        }


        /**
         * 初始化服务成功
         */
        @Override
        public void onSetupSuccess(boolean isSelf) {
            Util.logD("启动查询");
        }

        @Override
        public boolean onPurchaseSuccess(List<Purchase> purchases, boolean isSelf) {
            // Purchases are not handled here. The listener that JZRechargeService registers
            // consumes and verifies them.
            return false;
        }
    }

}
