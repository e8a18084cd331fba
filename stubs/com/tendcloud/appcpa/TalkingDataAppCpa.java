/* Stand-in for the TalkingData AppCpa SDK: nothing is sent; init is logged (tag "TalkingDataAppCpa")
   and the device id is this device's ANDROID_ID, or an id made once and kept in SharedPreferences. */
package com.tendcloud.appcpa;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channelId) {
        Log.i("TalkingDataAppCpa", "init appId=" + appId + " channel=" + channelId);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("talkingdata", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
