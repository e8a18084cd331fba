/*
 * Wraps the Adjust SDK. init builds a production config from the app token and starts the SDK, and
 * each log method builds an AdjustEvent from a caller-supplied event token and tracks it, so init
 * must run before any of them.
 */
package com.zensatra;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

public class EventAnalytics {

	public static void init(Application application){
		Log.i("ADJUST", "init: ");
		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		AdjustConfig config = new AdjustConfig(application, appToken, environment);


		Adjust.onCreate(config);
	}


	/**
	 * The method string itself serves as the event token.
	 */
	public static void logLogin(String method){
		AdjustEvent adjustEvent = new AdjustEvent(method);
		Adjust.trackEvent(adjustEvent);

	}

	public static void logPurchase(String value,String currency,String itemName,String orderID,String eventTokenId){
		AdjustEvent adjustEvent = new AdjustEvent(eventTokenId);
		adjustEvent.setOrderId(orderID);
		// value must be a decimal string such as "4.99"; anything else throws
		// NumberFormatException before an event is tracked.
		adjustEvent.setRevenue(Double.parseDouble(value),currency);
		Adjust.trackEvent(adjustEvent);
	}

	public static void logEvent(String eventTokenId){
		AdjustEvent adjustEvent = new AdjustEvent(eventTokenId);
		Adjust.trackEvent(adjustEvent);
	}

	public static void logEventParams(String eventTokenId,String key1,String value1,String key2,String value2){
		AdjustEvent adjustEvent = new AdjustEvent(eventTokenId);
		adjustEvent.addCallbackParameter(key1,value1);
		adjustEvent.addCallbackParameter(key2,value2);
		Adjust.trackEvent(adjustEvent);
	}

}
