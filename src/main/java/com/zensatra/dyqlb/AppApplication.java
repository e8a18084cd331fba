/*
 * Sets up app-wide services at process start. attachBaseContext runs first: it initialises the
 * MIIT library and asks MiitHelper for device IDs, and the callback stores the OAID in the static
 * idByMiit, which stays null until then. onCreate then publishes the instance through app,
 * initialises EventAnalytics and starts AppsFlyer tracking.
 */
package com.zensatra.dyqlb;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bun.miitmdid.core.JLibrary;
import com.zensatra.EventAnalytics;
import com.three.MiitHelper;

import java.util.Map;

public class AppApplication  extends Application {
    public static AppApplication app;
    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static String idByMiit;

    public static AppApplication getInstance() { return app; }

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;
        EventAnalytics.init(this);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String error) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String error) {

            }
        };

        // init registers the key and listener before startTracking begins. All four listener
        // callbacks are empty, so conversion and attribution results are dropped.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, this);
        AppsFlyerLib.getInstance().startTracking(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The library is initialised here, before MiitHelper requests the device IDs on the next
        // line.
        JLibrary.InitEntry(base);
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                idByMiit = oaid;
            }
        }).getDeviceIds(base);
    }

}
