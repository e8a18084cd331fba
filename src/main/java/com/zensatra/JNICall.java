/*
 * Static pass-through methods that give callers one flat surface for device info, APK update and
 * install, local notifications, video, login, payment, permissions and analytics. Each method
 * holds no state of its own and forwards its arguments to AppActivity, JZSDKUtil, JZThirdHelper,
 * PermissionHelper, EventAnalytics, FacebookUtil or the AppsFlyer SDK. Some methods reorder
 * arguments or pack them into maps before passing them on. The AppsFlyer calls take their context
 * from AppActivity, so they depend on that activity being available.
 */
package com.zensatra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.zensatra.dyqlb.AppApplication;
import com.zensatra.unitesdk.core.JZThirdHelper;

import java.util.HashMap;
import java.util.Map;

public class JNICall {


    /**
     * Reads meta-data from the app's own manifest through the application instance.
     * Bundle.getString(key, def) returns def when the key is absent. The method returns null, not
     * def, when the package lookup throws NameNotFoundException, because val keeps its initial
     * value.
     */
    public static String getMetaData(String key, String def) {
        Context context = AppApplication.getInstance();
        String val = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString(key, def);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * All three update arguments stay strings here and go to AppActivity.forceUpdate unchanged.
     */
    public static boolean forceUpdate(String url, String version, String fileName) {
        return AppActivity.forceUpdate(url, version, fileName);
    }

    public static boolean checkHasApk(String version) {
        return AppActivity.checkHasApk(version);
    }

    public static boolean install() {
        return AppActivity.install();
    }
    public static String getADID() {
        return AppActivity.getADID();
    }

    /**
     * Returns the same JZThirdHelper device id as getUniqueId, so callers can use either name.
     */
    public static String getDeviceUID() {
        return JZThirdHelper.getInstance().getDeviceId();
    }

    public static String getUniqueId() {//获取设备唯一标识
        return JZThirdHelper.getInstance().getDeviceId();

    }

    /**
     * Reads the static field directly, so the result is whatever AppApplication has stored in it
     * at the time of the call.
     */
    public static String getMiitDeviceIds(){
        return AppApplication.idByMiit;
    }

    public static void localNotificate(int time, int id, String msg) {

        AppActivity.localNotificate(id, time, msg);
    }

    public static void cancelLocalNotificate(int id) {
        AppActivity.cancelLocalNotificate(id);
    }

    public static boolean isNotificationEnabled() {//消息是否可用
        return AppActivity.isNotificationEnabled();
    }

    public static void locateNotificationSetting() {
        AppActivity.locateNotificationSetting();
    }

    public static int getProgress() {
        return AppActivity.getProgress();
    }

    public static boolean isLogoEnd() {
        return AppActivity.isLogoEnd();
    }

    public static void finishVideo() {
        AppActivity.finishVideo();
    }

    public static void playVideo(String videoPath) {
        AppActivity.playVideo(videoPath);
    }

    public static void openURL(String url, boolean isOutside) {
        AppActivity.openURL(url, isOutside);
    }


    public static void sdkLogin() {
        JZSDKUtil.login();
    }

    public static void sdkLogout() {
        JZThirdHelper.getInstance().logout();
    }

    public static void showSDKTool() {
        JZThirdHelper.getInstance().openUserCenter();
    }

    /**
     * Each adjust* method logs a fixed token string that belongs to one event kind: activation,
     * login or payment.
     */
    public static void adjustActive() {

        Log.i("ADJUST", "adjustActive: ");
        EventAnalytics.logEvent("ie1vr2");
    }

    public static void adjustLogin() {
        Log.i("ADJUST", "adjustLogin: ");
        EventAnalytics.logEvent("2d8vbz");
    }

    /**
     * Arguments are reordered for EventAnalytics.logPurchase. Currency moves from last to second,
     * the meta JSON goes in the item-name slot, the order id in the order-id slot, and the fixed
     * token is added at the end.
     */
    public static void adjustPay(String price, String orderId, String metaJson,String currency) {
        Log.i("ADJUST", "adjustPay: ");
        EventAnalytics.logPurchase(price, currency, metaJson,orderId,"e9yaz6");
    }

    /**
     * productIds is a comma-separated list, which JZSDKUtil splits before passing it to the SDK.
     */
    public static void initGooglePay(String productIds) {
        JZSDKUtil.initGooglePay(productIds);
    }

    /**
     * Any exception from JSON parsing or the recharge call is caught and logged here, so it never
     * reaches the caller.
     */
    public static void googlePay(String payJson) {
        try {
            JZSDKUtil.googlePay(payJson);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cocos jzyx chenzm", e.toString());
        }
    }

    public static boolean checkPermissionIsOpen(String permission) {
        return PermissionHelper.isGranted(permission);
    }

    /**
     * permission may hold several names separated by semicolons, which PermissionHelper splits.
     */
    public static void requestPermissions(String permission, int requestCode) {
        PermissionHelper.requestPermissions(permission, requestCode);
    }

    /**
     * The event name is also the only key in the value map. For example, eventName "level" with
     * "5" sends {"level":"5"} under event "level".
     */
    public static void appsFlyerTrackEvent(String eventName, String eventValues) {
        Map<String,Object> valuesMap = new HashMap<>();
        valuesMap.put(eventName, eventValues);
        AppsFlyerLib.getInstance().logEvent(AppActivity.getContext(), eventName, valuesMap);
    }

    /**
     * Sends revenue, content type and currency under a caller-chosen event name, not the standard
     * purchase event.
     */
    public static void appsFlyerPay(String eventName, String revenue,String contentType,String contentId,String currency) {

        Map<String,Object> valuesMap = new HashMap<>();
        valuesMap.put(AFInAppEventParameterName.REVENUE, revenue);
        valuesMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valuesMap.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().logEvent(AppActivity.getContext(), eventName, valuesMap);
    }

    /**
     * Logs the AppsFlyer standard purchase event with all four parameters.
     */
    public static void appsFlyerTrackPay(String revenue,String contentType,String contentId,String currency) {

        Map<String,Object> valuesMap = new HashMap<>();
        valuesMap.put(AFInAppEventParameterName.REVENUE, revenue);
        valuesMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valuesMap.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valuesMap.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().logEvent(AppActivity.getContext(), AFInAppEventType.PURCHASE, valuesMap);
    }

    /**
     * Uses the same parameter set as appsFlyerTrackPay, but under the custom event name
     * "cancel_purchase".
     */
    public static void appsFlyerTrackUnpay(String revenue,String contentType,String contentId,String currency) {

        Map<String,Object> valuesMap = new HashMap<>();
        valuesMap.put(AFInAppEventParameterName.REVENUE, revenue);
        valuesMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valuesMap.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valuesMap.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().logEvent(AppActivity.getContext(), "cancel_purchase", valuesMap);
    }

    public static String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppActivity.getContext());
    }

    public static void setAppsFlyerCustomerUserID(String customerId) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerId);
    }
    public static String getAppsFlyerCustomerUserID() {
        return AppsFlyerProperties.getInstance().getString("AppUserId");
    }
    public static void appsFlyerSetCurrencyCode(String currencyCode) {
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
    }
    /**
     * Passing true anonymizes the user in AppsFlyer; passing false removes the anonymization.
     */
    public static void appsFlyerSetDeviceTrackingDisabled(boolean disabled) {
        AppsFlyerLib.getInstance().anonymizeUser(disabled);
    }
    public static void appsFlyerSetMinTimeBetweenSessions(int seconds) {
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(seconds);
    }
    /**
     * The method only changes state when the requested state differs from the current one. For
     * example, enabled=true while stopped calls stop(false), which restarts tracking. enabled=true
     * while running returns early.
     */
    public static void appsFlyerSetTrackEnabled(boolean enabled) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        boolean isStopped = appsFlyer.isStopped();
        if ((!enabled && isStopped) || (enabled && !isStopped)) {
            return;
        }
        // stop receives the inverse of enabled: true stops tracking, false resumes it.
        appsFlyer.stop(!enabled, AppActivity.getContext());

    }


    /**
     * Each call sends a new single-entry map holding only this key and value.
     */
    public static void appsFlyerSetAdditionalData(String key, String value) {
        HashMap<String, Object> customData = new HashMap<String, Object>();
        customData.put(key, value);
        AppsFlyerLib.getInstance().setAdditionalData(customData);
    }

    public static void FB_logAchieveLevelEvent(String levelName) {
        FacebookUtil.logAchieveLevelEvent(levelName);
    }

    public static void FB_logCompleteRegistrationEvent(String registrationMethod) {

        FacebookUtil.logCompleteRegistrationEvent(registrationMethod);
    }

    public static void FB_logCompleteTutorialEvent(String contentType,String contentId,boolean success) {

        FacebookUtil.logCompleteTutorialEvent(contentType,contentId,success);
    }

    public static void FB_logInitiateCheckoutEvent(String contentType,String contentId,String currency,boolean paymentInfoAvailable,int numItems) {

        FacebookUtil.logInitiateCheckoutEvent(contentType,contentId,currency,paymentInfoAvailable,numItems);
    }
    public static void FB_logPurchase(int purchaseAmount,String currency,String contentId) {
        FacebookUtil.logPurchase(purchaseAmount,currency,contentId);
    }




    /**
     * Unlike the static AppActivity forwards above, this goes through AppActivity.getInstance(),
     * so an activity instance must already exist.
     */
    public static boolean dealObbTask() {
        return AppActivity.getInstance().dealObbTask();
    }

}
