/*
 * Wraps Android's CountDownTimer so that each tick and the final expiry go to one RequestListener,
 * with tick data holding the remaining milliseconds as a string.
 */
package com.zensatra.unitesdk.common;

import android.os.CountDownTimer;

/**
 * 倒计时，通过RequestListener回调每次tick和结束
 */
public class CountTimer extends CountDownTimer {
    private RequestListener listener;
    public CountTimer(long millisInFuture, long countDownInterval, RequestListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_FINISH,"time_finish");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is sent as its decimal text, so 4500 ms left arrives as "4500".
        listener.onResult(RequestResult.JZYX_ACTION_RET_TIME_TICK,millisUntilFinished+"");
    }
}
