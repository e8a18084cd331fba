/*
 * Forwards both callbacks to the wrapped listener, then clears SdkServerUtil.sender;
 * postToServerUrl wraps its caller's listener with it.
 */
package com.game.Util;

final class DelegatingListener implements SdkHttpListener {
    final SdkHttpListener listener;

    DelegatingListener(SdkHttpListener listener) {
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
