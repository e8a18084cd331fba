/*
 * Carries out a paid in-app purchase. recharge asks the server for an order number, saves the
 * order locally under its product id, registers a billing listener and launches the store
 * purchase. When the purchase succeeds, the listener consumes it with the order number. When the
 * consume succeeds, it asks the server to check the purchase token, deletes the saved order and
 * reports success. activity, orderInfo, orderNo and googleBillingUtil are filled by a successful
 * recharge callback and read by the listener, so the listener depends on that callback having run
 * first.
 */
package com.zensatra.unitesdk.service;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.zensatra.unitesdk.billing.GoogleBillingUtil;
import com.zensatra.unitesdk.billing.OnGoogleBillingListener;
import com.zensatra.unitesdk.common.Constants;
import com.zensatra.unitesdk.common.JZOrderStore;
import com.zensatra.unitesdk.common.OrderInfo;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.core.OnResultListener;
import com.zensatra.unitesdk.model.OrderEntity;
import com.zensatra.unitesdk.utils.Util;

import java.util.List;

/**
 * 支付服务
 */
public class JZRechargeService {
    private GoogleBillingUtil googleBillingUtil;
    private final JZService service = new JZService();
    /**
     * The listener is captured once, when the service is constructed.
     */
    private OnResultListener rechargeListener = JZThirdHelper.getInstance().getRechargeResultListener();
    private Activity activity;
    private OrderInfo orderInfo;
    /**
     * This stays empty until the server returns an order number. It is then sent with each consume
     * so the consume is tied to this order.
     */
    private String orderNo = "";

    public JZService getService() {
        return service;
    }

    /**
     * 获取订单ID
     */
    public void recharge(Activity activity, OrderInfo order) {
        this.activity = activity;
        //获取订单ID
        Util.showLoading();
        // The order is sent to the server, and a success reply is parsed as an OrderEntity that
        // carries the order number.
        service.recharge(new RequestListener() {
            @Override
            public void onResult(RequestResult result, String data) {
                Util.hideLoading();
                if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == result) {
                    OrderEntity orderEntity = new Gson().fromJson(data, OrderEntity.class);
                    orderNo = orderEntity.getData().getOrder_no();
                    order.setOrderNo(orderNo);
                    orderInfo = order;
                    // The order is saved under its product id before the purchase starts. It is
                    // removed only after the server confirms the token.
                    JZOrderStore orderStore = new JZOrderStore(activity);
                    orderStore.saveOrder(order.getProductId(), orderInfo);
                    googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(activity, new OnMyGoogleBillingListener());
                    googleBillingUtil = GoogleBillingUtil.getInstance();
                    googleBillingUtil.purchaseInApp(activity, order.getProductId());
                } else {
                    rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, data);
                }
            }
        }, order);
    }

    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isSelf) {
            if (skuType == "inapp") {
                if (skuDetailsList.size() > 0) {
                    Util.logD("发起内购" + skuDetailsList.get(0).getPrice());
                }
            } else if (skuType == "subs") {
                if (skuDetailsList.size() > 0) {
                    Util.logD("发起订阅");
                }
            }
        }

        @Override
        public void onSetupSuccess(boolean isSelf) {
            Util.logD("内购服务初始化完成");
        }

        /**
         * 支付成功
         */
        @Override
        public boolean onPurchaseSuccess(List<Purchase> purchases, boolean isSelf) {
            // Each purchase that passes the in-app check below is consumed against the activity
            // and orderNo stored by recharge.
            for (Purchase purchase : purchases) {
                String sku = purchase.getSku();
                if (googleBillingUtil.getSkuType(sku) == "inapp") {
                    googleBillingUtil.consumeAsync(JZRechargeService.this.activity, purchase.getPurchaseToken(), orderNo);
                }
            }
            return false;
        }

        @Override
        public void onConsumeSuccess(String token, boolean isSelf) {
            Util.logD("消耗onConsumeSuccess:" + token);
            //向服务器检查token
            service.rechargeCheckToken(new RequestListener() {
                @Override
                public void onResult(RequestResult result, String data) {
                    if (RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS == result) {
                        JZOrderStore jzOrderStore = new JZOrderStore(activity);
                        jzOrderStore.delOrder(orderInfo.getProductId());
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_SUCCESS, Util.getText("jzyx_pay_success"));
                    } else {
                        rechargeListener.onResult(Constants.JZYX_PAYRESULT_FAIL, data);
                    }

                }
            }, orderInfo, token);
        }

        @Override
        public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
            // Every billing failure is reported as a cancel whatever its code. For example,
            // responseCode 6 is still reported as JZYX_PAYRESULT_CANCEL, and the code appears only
            // in the log line.
            rechargeListener.onResult(Constants.JZYX_PAYRESULT_CANCEL, Util.getText("jzyx_pay_cancel"));
            Util.logD("操作失败:tag=" + tag.name() + ",responseCode=" + String.valueOf(responseCode));
        }
    }

    /***-------------------------------------系统常量*/
    /**
     * 用户成功购买物品。
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * 用户按下返回按钮，取消购买对话框。
     */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /**
     * 结算API不可用或无法在用户设备上使用。
     */
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    /**
     * 应用内结算不可用。
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * 无法购买所请求的产品ID（无效、非活动或未集成到您的商店）。
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    /**
     * 应用程序向应用内结算API提供了无效请求。使用无效参数、未正确签名或缺少必需字段。
     */
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    /**
     * 应用内结算API发生未知错误。
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * 用户尝试购买他已经拥有的物品。如果希望允许用户再次购买相同的物品，必须先消耗先前的购买项目。
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    /**
     * 用户尝试消耗他不拥有的物品。
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
}
