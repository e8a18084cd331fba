/*
 * Used by requestNativeLogin: forwards errors and responses to the wrapped listener, then resets
 * SdkServerUtil.sender to null.
 */
package com.game.Util;

final class ResetSenderListener implements SdkHttpListener {
    final SdkHttpListener listener;

    ResetSenderListener(SdkHttpListener listener) {
        this.listener = listener;
    }

    public final void onError() {
        listener.onError();
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String response) {
        listener.onResponse(response);
        SdkServerUtil.sender = null;
    }
}
