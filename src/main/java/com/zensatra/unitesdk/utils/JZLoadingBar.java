/*
 * Shows one non-cancelable progress dialog at a time.
 */
package com.zensatra.unitesdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中提示框
 */
public class JZLoadingBar {
    private ProgressDialog dialog;

    public void showLoadingBar(Activity activity, String text) {
        // Dismisses any earlier dialog first so that only the newest one is referenced.
        // dismissLoadingBar nulls the field even when nothing is showing, so repeated calls do
        // nothing.
        dismissLoadingBar();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissLoadingBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
