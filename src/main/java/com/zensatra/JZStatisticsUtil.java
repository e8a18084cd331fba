/*
 * Implements JZStatServices with empty event and init bodies, so both do nothing. jzDevice logs
 * the device string from JAdManagerHelper and returns it.
 */
package com.zensatra;

import android.content.Context;
import android.util.Log;

import com.zensatra.statistics.ad.JAdManagerHelper;

public class JZStatisticsUtil implements JZStatServices {

    public static String TAG = "JZStatisticsUtil";

    @Override
    public void event(String event){

    }

    @Override
    public void init(Context context) {

    }


    public static String jzDevice(){
        String jaId = JAdManagerHelper.getInstance().getDevice();
        Log.i(TAG,"jzDevice = "+ jaId);
        return jaId;
    }
}
