package com.game.Util;

import android.content.Context;

final class SwitchCheckListener implements SdkHttpListener {
    final Context context;
    final SdkHttpListener listener;

    SwitchCheckListener(Context paramContext, SdkHttpListener paramSdkHttpListener) {
        context = paramContext;
        listener = paramSdkHttpListener;
    }

    public final void onError() {
        if (SdkServerUtil.getSwitchStatus().equals("off")) {
            SdkServerUtil.requestChannelCheck(context, listener);
        } else {
            listener.onError();
        }
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String paramString) {
        if (paramString.equals("off")) {
            SdkServerUtil.saveSwitchStatus(paramString);
            SdkServerUtil.requestSignedOrder(context, SdkServerUtil.HashTableParameter, listener);
        } else {
            listener.onResponse(paramString);
        }
        SdkServerUtil.sender = null;
    }
}
