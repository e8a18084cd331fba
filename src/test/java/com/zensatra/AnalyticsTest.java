/*
 * Checks that the game's analytics entry points reach each tracking library with the values they
 * are given. Adjust calls are caught by swapping Adjust's default instance for a recorder.
 * AppsFlyer, Facebook and TalkingData calls are checked through the messages their libraries log
 * under their tags, read back with TestSupport.logs. The single test runs its groups in order
 * after launching the game, and it switches AppsFlyer tracking back on before the Facebook calls.
 */
package com.zensatra;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Adjust's instance, keeping each event handed to it (the app's placeholder app token leaves Adjust uninitialised). */
    private static class AdjustEvents extends AdjustInstance {
        /**
         * Filled in call order, so index 0 is the first event tracked while this instance is
         * installed.
         */
        final List<AdjustEvent> events = new ArrayList<>();

        @Override
        public void trackEvent(AdjustEvent event) {
            // Recorded before handing on, so the event is kept whatever the parent does with it.
            events.add(event);
            super.trackEvent(event);
        }
    }

    /**
     * Builds the expected text as a HashMap's toString of alternating keys and values, so
     * values("level", "5") gives {level=5}.
     */
    private static String values(String... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map.toString();
    }

    @Test
    public void analyticsCallsReachTheirLibrariesWithTheirValues() throws Exception {
        TestSupport.launch();
        AdjustEvents adjust = new AdjustEvents();
        // Adjust keeps its instance in a private static field. Reflection puts the recorder there,
        // and the finally block restores the original so later tests see Adjust as before.
        Field instance = Adjust.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        Object original = instance.get(null);
        instance.set(null, adjust);
        try {
            JNICall.adjustActive();
            JNICall.adjustLogin();
            JNICall.adjustPay("4.99", "order-1", "{\"sku\":\"gem\"}", "USD");
            EventAnalytics.logEventParams("ev1", "k1", "v1", "k2", "v2");
        } finally {
            instance.set(null, original);
        }
        // The four events arrive in call order: active, login, pay, then the generic event.
        assertEquals("ie1vr2", adjust.events.get(0).eventToken);
        assertEquals("2d8vbz", adjust.events.get(1).eventToken);
        AdjustEvent pay = adjust.events.get(2);
        assertEquals("e9yaz6", pay.eventToken);
        // The price string "4.99" becomes a numeric revenue of exactly 4.99.
        assertEquals(4.99, pay.revenue, 0);
        assertEquals("USD", pay.currency);
        assertEquals("order-1", pay.orderId);
        // logEventParams pairs its trailing arguments into callback parameters: k1 to v1 and k2 to
        // v2.
        assertEquals(Map.of("k1", "v1", "k2", "v2"), adjust.events.get(3).callbackParameters);

        JNICall.appsFlyerTrackEvent("level", "5");
        JNICall.appsFlyerTrackPay("4.99", "gem", "sku1", "USD");
        JNICall.appsFlyerTrackUnpay("4.99", "gem", "sku1", "USD");
        JNICall.appsFlyerPay("gem_bought", "4.99", "gem", "sku1", "USD");
        // Each AppsFlyer message is the event name, a space and its values map. A purchase carries
        // revenue, content type, content id and currency.
        String paid = values(AFInAppEventParameterName.REVENUE, "4.99", AFInAppEventParameterName.CONTENT_TYPE, "gem",
                AFInAppEventParameterName.CONTENT_ID, "sku1", AFInAppEventParameterName.CURRENCY, "USD");
        // The custom-named purchase is expected without the content id, even though sku1 is
        // passed.
        String custom = values(AFInAppEventParameterName.REVENUE, "4.99", AFInAppEventParameterName.CONTENT_TYPE, "gem",
                AFInAppEventParameterName.CURRENCY, "USD");
        // containsAll ignores order and any other messages logged under the tag.
        assertTrue(TestSupport.logs("AppsFlyer").containsAll(List.of("level " + values("level", "5"),
                AFInAppEventType.PURCHASE + " " + paid, "cancel_purchase " + paid, "gem_bought " + custom)));

        JNICall.setAppsFlyerCustomerUserID("u-42");
        assertEquals("u-42", JNICall.getAppsFlyerCustomerUserID());
        JNICall.appsFlyerSetCurrencyCode("USD");
        JNICall.appsFlyerSetDeviceTrackingDisabled(true);
        JNICall.appsFlyerSetMinTimeBetweenSessions(5);
        JNICall.appsFlyerSetAdditionalData("server", "s1");
        AppsFlyerProperties properties = AppsFlyerProperties.getInstance();
        // Properties are read back as strings: true becomes "true", 5 becomes "5", and the
        // additional data becomes a JSON object.
        assertEquals("USD", properties.getString("currencyCode"));
        assertEquals("true", properties.getString("deviceTrackingDisabled"));
        assertEquals("5", properties.getString("minTimeBetweenSessions"));
        assertEquals("{\"server\":\"s1\"}", properties.getString("additionalCustomData"));
        // Undoes the device-tracking switch set above before the track-enabled checks.
        JNICall.appsFlyerSetDeviceTrackingDisabled(false);
        try {
            JNICall.appsFlyerSetTrackEnabled(false);
            // A second disable while already stopped is expected to log nothing, since the count
            // below expects exactly one "stopped" message.
            JNICall.appsFlyerSetTrackEnabled(false);
            assertTrue(AppsFlyerLib.getInstance().isStopped());
            // Sent while stopped, so it must not reach the AppsFlyer log.
            JNICall.appsFlyerTrackEvent("muted", "1");
        } finally {
            // Placed in finally so a failed assertion does not leave AppsFlyer stopped for the
            // calls that follow.
            JNICall.appsFlyerSetTrackEnabled(true);
        }
        assertFalse(AppsFlyerLib.getInstance().isStopped());
        assertEquals(1, TestSupport.logs("AppsFlyer").stream().filter(m -> m.equals("stopped")).count());
        assertFalse(TestSupport.logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("muted")));

        JNICall.FB_logAchieveLevelEvent("5");
        JNICall.FB_logCompleteRegistrationEvent("google");
        JNICall.FB_logCompleteTutorialEvent("intro", "t1", true);
        JNICall.FB_logInitiateCheckoutEvent("gem", "sku1", "USD", true, 3);
        JNICall.FB_logPurchase(10, "USD", "sku1");
        List<String> facebook = TestSupport.logs("AppEventsLogger");
        // Indexes follow call order, and each message is the event name followed by its Bundle.
        assertEquals("fb_mobile_level_achieved Bundle[{fb_level=5}]", facebook.get(0));
        assertEquals("fb_mobile_complete_registration Bundle[{fb_registration_method=google}]", facebook.get(1));
        // Booleans are expected as 1 in the bundle, as with fb_success here and
        // fb_payment_info_available below. Containment checks avoid relying on the order of bundle
        // keys.
        assertTrue(facebook.get(2).startsWith("fb_mobile_tutorial_completion ") && facebook.get(2).contains("fb_success=1")
                && facebook.get(2).contains("fb_content=intro") && facebook.get(2).contains("fb_content_id=t1"));
        assertTrue(facebook.get(3).startsWith("fb_mobile_initiated_checkout Bundle")
                && facebook.get(3).contains("fb_content_type=gem") && facebook.get(3).contains("fb_content_id=sku1")
                && facebook.get(3).contains("fb_currency=USD") && facebook.get(3).contains("fb_num_items=3")
                && facebook.get(3).contains("fb_payment_info_available=1"));
        // A purchase message has the amount and currency before the bundle.
        assertTrue(facebook.get(4).startsWith("fb_mobile_purchase 10 USD ") && facebook.get(4).contains("fb_content_id=sku1"));

        AppActivity.initAdTracking("td-account", "td-channel");
        // TalkingData's init is expected with the account as appId and the channel as given.
        assertTrue(TestSupport.logs("TalkingDataAppCpa").contains("init appId=td-account channel=td-channel"));
    }
}
