/*
 * Handles the switch-check reply. "on" saves that status and resends the order kept in
 * HashTableParameter, which then goes to the standby domain. "off" saves it and reports an error,
 * as does any other reply or a failed request; sender is cleared afterwards.
 */
package com.game.Util;

import android.content.Context;

import com.game.framework.PluginHelper;

final class SwitchResponseListener implements SdkHttpListener {
    final Context context;
    final SdkHttpListener listener;

    SwitchResponseListener(SdkHttpListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public final void onError() {
        listener.onError();
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String response) {
        PluginHelper.logD("onResponse", response);
        if (response.equals("off")) {
            SdkServerUtil.saveSwitchStatus("off");
            listener.onError();
        } else if (response.equals("on")) {
            SdkServerUtil.saveSwitchStatus("on");
            SdkServerUtil.requestSignedOrder(context, SdkServerUtil.HashTableParameter, listener);
        } else {
            listener.onError();
        }
        SdkServerUtil.sender = null;
    }
}
