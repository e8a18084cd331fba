/* Stand-in for the com.leo618.zip library's ZipManager: unzips with zip4j on a background thread and
   reports onStart, onProgress(0..100) and onFinish(success) on the main thread. */
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipManager {
    private static final String TAG = "ZipManager";
    private static boolean debug;

    public static void debug(boolean debug) {
        ZipManager.debug = debug;
    }

    public static void unzip(final String targetZipFilePath, final String destinationFolderPath, final IZipCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try (ZipFile zipFile = new ZipFile(targetZipFilePath)) {
                    if (!zipFile.isValidZipFile()) {
                        throw new Exception("not a valid zip file: " + targetZipFilePath);
                    }
                    ProgressMonitor monitor = zipFile.getProgressMonitor();
                    zipFile.setRunInThread(true);
                    zipFile.extractAll(destinationFolderPath);
                    int reported = -1;
                    while (true) {
                        boolean busy = monitor.getState() == ProgressMonitor.State.BUSY;
                        final int percent = monitor.getPercentDone();
                        if (percent != reported) {
                            reported = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(percent);
                                }
                            });
                        }
                        if (!busy) {
                            break;
                        }
                        Thread.sleep(100);
                    }
                    success = monitor.getResult() == ProgressMonitor.Result.SUCCESS;
                    if (!success && debug) {
                        Log.e(TAG, "unzip failed: " + monitor.getException());
                    }
                } catch (Exception e) {
                    if (debug) {
                        Log.e(TAG, "unzip failed: " + e);
                    }
                }
                if (debug) {
                    Log.i(TAG, "unzip " + targetZipFilePath + " -> " + destinationFolderPath + ": " + success);
                }
                final boolean finished = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(finished);
                    }
                });
            }
        }).start();
    }
}
