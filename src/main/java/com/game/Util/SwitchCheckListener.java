/*
 * Wraps the order callback from requestSignedOrder. On error while the saved switch is "off", it
 * runs a switch check instead of failing; a response of exactly "off" saves that status and
 * resends the stored order. Any other response, or an error while the switch is not "off", goes
 * straight to the caller, and sender is cleared afterwards.
 */
package com.game.Util;

import android.content.Context;

final class SwitchCheckListener implements SdkHttpListener {
    final Context context;
    final SdkHttpListener listener;

    SwitchCheckListener(Context context, SdkHttpListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void onError() {
        if (SdkServerUtil.getSwitchStatus().equals("off")) {
            SdkServerUtil.requestChannelCheck(context, listener);
        } else {
            listener.onError();
        }
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String response) {
        if (response.equals("off")) {
            SdkServerUtil.saveSwitchStatus(response);
            SdkServerUtil.requestSignedOrder(context, SdkServerUtil.HashTableParameter, listener);
        } else {
            listener.onResponse(response);
        }
        SdkServerUtil.sender = null;
    }
}
