package com.game.Util;

final class PassThroughListener implements SdkHttpListener {
    final SdkHttpListener listener;

    PassThroughListener(SdkHttpListener paramSdkHttpListener) {
        listener = paramSdkHttpListener;
    }

    public final void onError() {
        listener.onError();
        SdkServerUtil.sender = null;
    }

    public final void onResponse(String paramString) {
        listener.onResponse(paramString);
        SdkServerUtil.sender = null;
    }
}
