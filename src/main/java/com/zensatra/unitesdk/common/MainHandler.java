/*
 * Lazily creates one Handler bound to the main looper, so Runnables posted from any thread run on
 * the UI thread. The volatile field with the double check keeps creation to a single instance.
 */
package com.zensatra.unitesdk.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
