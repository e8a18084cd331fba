/*
 * Callback base for GoogleBillingUtil with an empty default for each event, so a subclass
 * overrides only what it needs. GoogleBillingUtil passes true for isSelf on every event except
 * setup, where it compares the Activity with the one given to build.
 */
package com.zensatra.unitesdk.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * GoogleBillingUtil的回调，按需覆写。isSelf：事件是否属于注册该监听的Activity
 */
public abstract class OnGoogleBillingListener {

    public void onSetupSuccess(boolean isSelf) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    /**
     * @return 返回值暂未使用
     */
    public boolean onPurchaseSuccess(List<Purchase> list, boolean isSelf) {
        return true;
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }
}
