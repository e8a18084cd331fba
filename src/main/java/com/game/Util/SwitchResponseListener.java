package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

final class SwitchResponseListener implements SdkHttpListener {
    final Context context;
    final SdkHttpListener listener;

    SwitchResponseListener(SdkHttpListener paramSdkHttpListener, Context paramContext) {
        listener = paramSdkHttpListener;
        context = paramContext;
    }

    public final void onError() {
        listener.onError();
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String paramString) {
        PluginHelper.logD("onResponse", paramString);
        if (paramString.equals("off")) {
            SdkServerUtil.saveSwitchStatus("off");
            listener.onError();
        } else if (paramString.equals("on")) {
            SdkServerUtil.saveSwitchStatus("on");
            SdkServerUtil.requestSignedOrder(context, SdkServerUtil.HashTableParameter, listener);
        } else {
            listener.onError();
        }
        SdkServerUtil.sender = null;
    }
}
