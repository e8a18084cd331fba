/* Stand-in for the AppsFlyer SDK's AFInAppEventType: the in-app event names used here. */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
