/*
 * Logs game and purchase events through a static app-events logger; init, which
 * AppActivity.onCreate calls, has to run first because every log method uses logger. Each method
 * puts its arguments into a Bundle under the library's standard parameter keys and sends the
 * matching standard event.
 */
package com.zensatra;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookUtil {
    /**
     * Stays null until init runs, so any log call before init throws a NullPointerException.
     */
    static AppEventsLogger logger;

    static void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static void logAchieveLevelEvent(String level) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
    }

    public static void logCompleteRegistrationEvent(String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    public static void logCompleteTutorialEvent(String content, String contentId, boolean success) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // The success flag is sent as the integer 1 or 0, not as a boolean.
        parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, (success ? 1 : 0));
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
    }

    public static void logInitiateCheckoutEvent(String contentType, String contentId, String currency, boolean paymentInfoAvailable, int numItems) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // The checkout's item count and currency come from the caller; it passes no value to sum.
        parameters.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        // Sent as 1 or 0, in the same way as the success flag in the tutorial event.
        parameters.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, (paymentInfoAvailable ? 1 : 0));
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
    }

    /**
     * The price is a whole-number amount in the given currency code, so fractional prices cannot
     * be passed.
     */
    public static void logPurchase(int price, String currency, String contentId) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // BigDecimal.valueOf keeps the int amount exactly. Currency.getInstance throws
        // IllegalArgumentException for a code that is not a valid ISO 4217 code, and then nothing
        // is logged.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), parameters);
    }
}
