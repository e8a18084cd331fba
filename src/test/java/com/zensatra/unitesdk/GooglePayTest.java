/*
 * Exercises Google Play in-app payment through JNICall.initGooglePay and JNICall.googlePay.
 * Without BillingClient.payNextPurchase a purchase flow ends in sdk.onPayCancel(); with it, the
 * purchase goes through. Orders are kept in JZOrderStore by product id until the purchase is
 * consumed and checked with the server. Payment needs a logged-in user and a finished init, so
 * each test logs a guest in and waits for the init log before paying.
 */
package com.zensatra.unitesdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;
import com.zensatra.unitesdk.billing.GoogleBillingUtil;
import com.zensatra.unitesdk.common.JZOrderStore;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.service.JZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private static String pay(String title, String cpOrder, String product) {
        // Builds the JSON the game passes to googlePay. Only title, cp_order and product_id vary,
        // and these are the fields the refusal cases change.
        return "{\"title\":\"" + title + "\",\"amount\":\"0.99\",\"cp_order\":\"" + cpOrder + "\",\"serverId\":\"1\","
                + "\"role_id\":\"r1\",\"product_id\":\"" + product + "\",\"ext_params\":\"x\"}";
    }

    private static void guestLogin() {
        JZThirdHelper.getInstance().loginWithType("quick", (result, msg) -> { });
        TestSupport.idleUntil(JZUser::hasLogin);
    }

    private static long inits() {
        // Counts success lines rather than testing for one, since the singleton may already have
        // logged inits in this JVM. initGooglePay waits for the count to rise past its value from
        // before the call.
        return Collections.frequency(TestSupport.logs("initGooglePay"), "onInitResult: success");
    }

    private static void initGooglePay() {
        long before = inits();
        // "a,b" is the product list. Any product outside it, such as "unknown", is refused below.
        JNICall.initGooglePay("a,b");
        TestSupport.idleUntil(() -> inits() > before);
    }

    private static boolean owned(String sku) {
        // Lists purchases still owned, meaning not yet consumed.
        return GoogleBillingUtil.getInstance().queryPurchasesInApp(null).stream().anyMatch(p -> p.getSku().equals(sku));
    }

    @Test
    public void initConsumesLeftPurchasesAndChecksTheirSavedOrder() {
        AppActivity game = TestSupport.launch();
        guestLogin();
        initGooglePay();
        JNICall.googlePay(pay("Gems", "cp1", "a"));
        TestSupport.awaitScript("sdk.onPayCancel()");
        // The order for "a" survives the cancel, and the next init must check and drop it.
        assertNotNull(new JZOrderStore(game).getOrder("a")); // the server's order, kept after the cancel
        // Then "a" and "b" were paid while no listener of the app took them (e.g. it died before consuming).
        Activity gone = Robolectric.buildActivity(Activity.class).get();
        BillingClient.payNextPurchase();
        GoogleBillingUtil.getInstance().purchaseInApp(gone, "a");
        BillingClient.payNextPurchase();
        GoogleBillingUtil.getInstance().purchaseInApp(gone, "b");
        TestSupport.idle();
        assertTrue(owned("a") && owned("b"));

        // A second launch and init, as after a restart.
        AppActivity next = TestSupport.launch();
        initGooglePay();
        // Both consumed; the order is dropped only once the server (pay/orderCheck) accepts it.
        TestSupport.idleUntil(() -> !owned("a") && !owned("b") && new JZOrderStore(next).getOrder("a") == null);
    }

    @Test
    public void payCancelledThenPaid() {
        AppActivity game = TestSupport.launch();
        guestLogin();
        initGooglePay();
        JNICall.googlePay(pay("Gems", "cp2", "b"));
        TestSupport.awaitScript("sdk.onPayCancel()");

        BillingClient.payNextPurchase();
        JNICall.googlePay(pay("Gems", "cp3", "b"));
        TestSupport.awaitScript("sdk.onPaySuccess()");
        // No order remains under "b" after the success, though the cancelled cp2 attempt had used
        // the same product.
        assertNull(new JZOrderStore(game).getOrder("b"));
        assertFalse(owned("b"));
    }

    private static void assertRefused(String json) {
        // Counting the prior onPayError scripts makes each refusal add exactly one.
        int before = Collections.frequency(TestSupport.scripts(), "sdk.onPayError()");
        JNICall.googlePay(json);
        TestSupport.idleUntil(() -> Collections.frequency(TestSupport.scripts(), "sdk.onPayError()") == before + 1);
    }

    @Test
    public void payRefusedWithoutInitLoginParametersOrKnownProduct() throws Exception {
        AppActivity game = TestSupport.launch();
        // As in a fresh process: the singleton outlives each test in this JVM.
        Field inited = JZThirdHelper.class.getDeclaredField("isGoogleInited");
        inited.setAccessible(true);
        inited.setBoolean(JZThirdHelper.getInstance(), false);
        guestLogin();
        assertRefused(pay("Gems", "cp4", "a"));

        initGooglePay();
        // A blank title, an empty cp_order and an unlisted product are each refused after init.
        assertRefused(pay(" ", "cp4", "a"));
        assertRefused(pay("Gems", "", "a"));
        assertRefused(pay("Gems", "cp4", "unknown"));

        JNICall.sdkLogout();
        assertRefused(pay("Gems", "cp4", "a"));
        // No refused attempt left an order for "a".
        assertNull(new JZOrderStore(game).getOrder("a"));
    }
}
