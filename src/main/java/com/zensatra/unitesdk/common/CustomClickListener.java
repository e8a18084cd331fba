/*
 * Throttles clicks to one accepted click per second. The last accepted time is kept on the object
 * that JZThirdHelper.getInstance() returns, not on this listener, so every listener of this type
 * reads the same timestamp.
 */
package com.zensatra.unitesdk.common;

import android.view.View;

import com.zensatra.unitesdk.core.JZThirdHelper;

/**
 * 防止重复点击：距上次点击不足MIN_CLICK_DELAY_TIME时走onFastClick
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000L;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        JZThirdHelper helper = JZThirdHelper.getInstance();
        // Only accepted clicks move the timestamp, so taps at 0, 600 and 1000 ms run single, fast,
        // single.
        if (now - helper.getLastClickTime() >= MIN_CLICK_DELAY_TIME) {
            helper.setLastClickTime(now);
            onSingleClick();
        } else {
            onFastClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
