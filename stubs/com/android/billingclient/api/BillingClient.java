/*
 * Stand-in for the Google Play Billing Library's BillingClient (3.x API shape).
 * It connects at once and answers SKU queries with details derived from each sku. A purchase goes
 * unpaid (USER_CANCELED, no purchases) unless a test has called BillingClient.payNextPurchase() first:
 * then the next launchBillingFlow completes with OK and a new Purchase, owned (static, for the process)
 * until consumed. Callbacks come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext = false;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Test hook: the next launchBillingFlow is paid (OK and a Purchase) instead of cancelled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds with no checks. The real 3.x builder throws when no listener is set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            // The price comes from the sku's hash, not from the store. A hash mod 100 of 41 gives
            // 42,000,000 − 10,000 = 41,990,000 micros, shown as "$41.99", so prices run from $0.99
            // to $99.99.
            long micros = (Math.floorMod(sku.hashCode(), 100) + 1) * 1000000L - 10000L;
            String price = String.format(Locale.US, "$%.2f", micros / 1000000.0);
            details.add(new SkuDetails(sku, params.skuType, price, micros, "USD"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNext;
        payNext = false;
        final Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString());
        if (paid) {
            owned.add(purchase);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                owned.remove(purchase);
                code = BillingResponseCode.OK;
                break;
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        // Subscriptions are never listed here; only in-app purchases paid through this stub are.
        if (SkuType.INAPP.equals(skuType)) {
            list.addAll(owned);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), list);
    }
}
