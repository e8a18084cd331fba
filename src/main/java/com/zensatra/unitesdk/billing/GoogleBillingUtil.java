/*
 * Wraps the Play Billing client in one shared object that connects, looks up product details,
 * starts purchases, consumes them and lists owned items. build must run first: it creates the
 * client once and starts a connection, and every query method uses that client. Results come back
 * through listeners registered per Activity. Most callbacks look up the listener for the Activity
 * passed to the call, but purchase results use the Activity from the latest purchaseInApp. Product
 * details are cached by SKU so that a later purchase can skip the lookup.
 */
package com.zensatra.unitesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play内购工具：连接、查询商品、购买、消耗。每个Activity一个监听，后加的替换先加的
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    private static boolean IS_DEBUG = false;
    /**
     * Empty defaults keep Arrays.asList and contains working before setSkus runs, and setSkus maps
     * null back to an empty array.
     */
    private static String[] inAppSKUS = new String[]{};
    private static String[] subsSKUS = new String[]{};
    private static boolean isAutoAcknowledgePurchase = true;
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    private BillingClient billingClient;
    private Context buildContext;
    /**
     * Set by purchaseInApp and read by purchasesUpdatedListener, because the purchase callback has
     * no Activity argument. The most recent purchaseInApp therefore decides which listener
     * receives every later purchase result.
     */
    private Activity purchaseActivity;
    /**
     * Keyed by Activity. put replaces an earlier listener for the same Activity, and LinkedHashMap
     * keeps first-registration order for setup notifications.
     */
    private final Map<Activity, OnGoogleBillingListener> listenerMap = new LinkedHashMap<>();
    /**
     * Maps a SKU to its details; filled by each successful lookup, and a newer lookup of the same
     * SKU overwrites the older entry.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public enum GoogleBillingListenerTag {
        QUERY, PURCHASE, SETUP, CONSUME, ACKNOWLEDGE, ERROR
    }

    public static void isDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static void setSkus(String[] inAppSKUS, String[] subsSKUS) {
        GoogleBillingUtil.inAppSKUS = inAppSKUS == null ? new String[]{} : inAppSKUS;
        GoogleBillingUtil.subsSKUS = subsSKUS == null ? new String[]{} : subsSKUS;
    }

    public static void setIsAutoAcknowledgePurchase(boolean isAutoAcknowledgePurchase) {
        GoogleBillingUtil.isAutoAcknowledgePurchase = isAutoAcknowledgePurchase;
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listenerMap.put(activity, listener);
        return this;
    }

    /**
     * Later calls reuse the existing client but start a new connection each time. The context from
     * the latest call becomes buildContext for the isSelf check.
     */
    public GoogleBillingUtil build(Context context) {
        buildContext = context;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                log("连接完成:" + billingResult.getResponseCode() + ",autoAcknowledge=" + isAutoAcknowledgePurchase);
                // Iterates over a copy so that a listener may register another listener during its
                // callback without a ConcurrentModificationException.
                for (Map.Entry<Activity, OnGoogleBillingListener> entry : new ArrayList<>(listenerMap.entrySet())) {
                    // True only for the listener whose Activity is the same object passed to
                    // build. For example, build(activityA) marks A's listener as isSelf and B's
                    // listener as not.
                    boolean isSelf = entry.getKey() == buildContext;
                    if (ok) {
                        entry.getValue().onSetupSuccess(isSelf);
                    } else {
                        entry.getValue().onError(GoogleBillingListenerTag.SETUP, isSelf);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("连接断开");
            }
        });
        return this;
    }

    /**
     * Looks up every in-app SKU given to setSkus; with none set, the list passed is empty.
     */
    public void queryInventoryInApp(Activity activity) {
        querySkuDetails(activity, BillingClient.SkuType.INAPP, Arrays.asList(inAppSKUS), null);
    }

    public void purchaseInApp(Activity activity, String sku) {
        // Recorded first so that the asynchronous purchase result can find this Activity's
        // listener.
        purchaseActivity = activity;
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        if (skuDetails != null) {
            launch(activity, skuDetails);
        } else {
            // On a cache miss this fetches details for this one SKU, and querySkuDetails then
            // launches the flow itself.
            querySkuDetails(activity, BillingClient.SkuType.INAPP, Arrays.asList(sku), sku);
        }
    }

    /**
     * 查询商品详情；skuToBuy不为空时查询后发起该商品的购买
     */
    private void querySkuDetails(final Activity activity, final String skuType, List<String> skus, final String skuToBuy) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int code = billingResult.getResponseCode();
                log("查询商品:" + skuType + ",code=" + code);
                OnGoogleBillingListener listener = listenerMap.get(activity);
                // The failure tag is QUERY for a plain lookup and PURCHASE when the lookup was
                // made to buy. With no listener for the Activity, the failure is dropped.
                if (code != BillingClient.BillingResponseCode.OK || list == null) {
                    if (listener != null) {
                        listener.onFail(skuToBuy == null ? GoogleBillingListenerTag.QUERY : GoogleBillingListenerTag.PURCHASE, code, true);
                    }
                    return;
                }
                // Every returned detail is cached before branching, so buying any of these SKUs
                // later skips the lookup.
                for (SkuDetails skuDetails : list) {
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
                if (skuToBuy == null) {
                    if (listener != null) {
                        listener.onQuerySuccess(skuType, list, true);
                    }
                } else if (skuDetailsMap.containsKey(skuToBuy)) {
                    launch(activity, skuDetailsMap.get(skuToBuy));
                } else if (listener != null) {
                    listener.onFail(GoogleBillingListenerTag.PURCHASE, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, true);
                }
            }
        });
    }

    private void launch(Activity activity, SkuDetails skuDetails) {
        log("发起购买:" + skuDetails.getSku());
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // Only a failure to open the flow is reported here; the outcome of the flow arrives later
        // through purchasesUpdatedListener.
        int code = billingClient.launchBillingFlow(activity, params).getResponseCode();
        OnGoogleBillingListener listener = listenerMap.get(activity);
        if (code != BillingClient.BillingResponseCode.OK && listener != null) {
            listener.onFail(GoogleBillingListenerTag.PURCHASE, code, true);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int code = billingResult.getResponseCode();
            log("购买结果:" + code);
            // Looked up by purchaseActivity, not by an argument. Before any purchaseInApp the key
            // is null, so no listener is found and the result is dropped, unless a listener was
            // registered under a null Activity.
            OnGoogleBillingListener listener = listenerMap.get(purchaseActivity);
            if (listener == null) {
                return;
            }
            // OK with a null list is reported as a failure carrying code OK. OK with only pending
            // purchases gives onPurchaseSuccess an empty list, because purchased drops every state
            // other than PURCHASED.
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                listener.onPurchaseSuccess(purchased(purchases), true);
            } else {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, code, true);
            }
        }
    };

    public void consumeAsync(Activity activity, String purchaseToken) {
        consumeAsync(activity, purchaseToken, null);
    }

    /**
     * developerPayload只记日志（3.x的消耗不带payload）
     */
    public void consumeAsync(final Activity activity, String purchaseToken, String developerPayload) {
        log("消耗:" + purchaseToken + ",payload=" + developerPayload);
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                int code = billingResult.getResponseCode();
                log("消耗结果:" + code);
                // The result goes to the listener of the Activity given to this call, so a consume
                // started from one Activity is not reported to another.
                OnGoogleBillingListener listener = listenerMap.get(activity);
                if (listener == null) {
                    return;
                }
                if (code == BillingClient.BillingResponseCode.OK) {
                    listener.onConsumeSuccess(token, true);
                } else {
                    listener.onFail(GoogleBillingListenerTag.CONSUME, code, true);
                }
            }
        });
    }

    /**
     * 已购买未消耗的内购商品
     */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        // Synchronous query; a non-OK code or a null list gives an empty list, so callers cannot
        // tell a failure from owning nothing.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || result.getPurchasesList() == null) {
            return new ArrayList<>();
        }
        return purchased(result.getPurchasesList());
    }

    /**
     * Keeps purchases in PURCHASED state in their original order and drops pending ones; it
     * returns a new list each time.
     */
    private static List<Purchase> purchased(List<Purchase> purchases) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                list.add(purchase);
            }
        }
        return list;
    }

    public String getSkuType(String sku) {
        // In-app is checked first, so a SKU listed in both arrays reports INAPP, and a SKU in
        // neither array gives null.
        if (Arrays.asList(inAppSKUS).contains(sku)) {
            return BillingClient.SkuType.INAPP;
        }
        if (Arrays.asList(subsSKUS).contains(sku)) {
            return BillingClient.SkuType.SUBS;
        }
        return null;
    }

    private static void log(String msg) {
        if (IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
