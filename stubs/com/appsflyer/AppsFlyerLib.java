/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (members of two SDK versions, as its callers use them):
   nothing is sent; sessions and events are logged with tag "AppsFlyer", settings go to AppsFlyerProperties. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private boolean stopped;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * This stub only stores the key and never calls the conversion listener, so no conversion or
     * attribution callback arrives, unlike the SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        AppsFlyerProperties.getInstance().set("AppsFlyerKey", devKey);
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        if (!stopped) {
            Log.i(TAG, "session start " + application.getPackageName());
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!stopped) {
            Log.i(TAG, eventName + " " + eventValues);
        }
    }

    /**
     * The id of this install: made once, then kept in the SharedPreferences "appsflyer".
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public void setCurrencyCode(String currencyCode) {
        AppsFlyerProperties.getInstance().set("currencyCode", currencyCode);
    }

    public void anonymizeUser(boolean shouldAnonymize) {
        AppsFlyerProperties.getInstance().set("deviceTrackingDisabled", String.valueOf(shouldAnonymize));
    }

    public void setMinTimeBetweenSessions(int seconds) {
        AppsFlyerProperties.getInstance().set("minTimeBetweenSessions", String.valueOf(seconds));
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop(boolean shouldStop, Context context) {
        stopped = shouldStop;
        Log.i(TAG, shouldStop ? "stopped" : "resumed");
    }

    public void setAdditionalData(Map<String, Object> customData) {
        AppsFlyerProperties.getInstance().set("additionalCustomData", new JSONObject(customData).toString());
    }
}
