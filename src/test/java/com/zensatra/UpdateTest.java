/*
 * Checks the forced update. forceUpdate starts UpdateService, which enqueues a download, keeps its
 * id in shared preferences and polls its state into a progress code the game reads with
 * getProgress. On success it checks the APK's version and signature before opening the installer.
 * DownloadManager is replaced by a shadow whose query returns the row the test last reported, so
 * each test drives the download's states by hand and waits for the polling with idleUntil.
 * Installed and downloaded packages get their signatures through the shadowed PackageManager.
 */
package com.zensatra;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.Downloads.class)
public class UpdateTest {
    /**
     * Only needs to match the URI of the enqueued request.
     */
    private static final String URL = "http://127.0.0.1:9/game.apk";
    /**
     * The installed package is given this signature, and a downloaded APK must carry it to be
     * installed.
     */
    private static final Signature SIGNATURE = new Signature("0a0b0c");

    /** The system's DownloadManager: reports the state this test gives the one download it holds. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Volatile so a row set on the test thread is seen by a service polling from another
         * thread.
         */
        static volatile Object[] row;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // The columns follow the order of report's array, and the query's filters are ignored,
            // so every query sees the single reported row.
            MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_STATUS, COLUMN_REASON,
                    COLUMN_TITLE, COLUMN_TOTAL_SIZE_BYTES, COLUMN_BYTES_DOWNLOADED_SO_FAR});
            cursor.addRow(row);
            return cursor;
        }
    }

    private static void report(int status, int reason, int total, int soFar) {
        // For example, report(STATUS_RUNNING, 0, 200000, 50000) reads as 50000 of 200000 bytes
        // while running.
        Downloads.row = new Object[]{status, reason, "game", total, soFar};
    }

    private static AppActivity launchWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity game = TestSupport.launch();
        // Gives the installed package SIGNATURE so downloaded APKs can be compared with it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .signatures = new Signature[]{SIGNATURE};
        return game;
    }

    /** An APK in the app's Downloads folder holding this package at the version, signed as given. */
    private static File apk(AppActivity game, String name, String version, Signature signature) throws Exception {
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        // The contents don't matter, because the archive info registered for this path supplies
        // the version and signature.
        Files.write(file.toPath(), new byte[]{1});
        PackageInfo info = new PackageInfo();
        info.packageName = game.getPackageName();
        info.versionName = version;
        info.signatures = new Signature[]{signature};
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(file.toString(), info);
        return file;
    }

    private static UpdateService startDownload(AppActivity game, String version, String fileName) {
        // Reported as pending first so the new service's first poll finds a download under way.
        report(STATUS_PENDING, 0, -1, 0);
        assertTrue(JNICall.forceUpdate(URL, version, fileName));
        // Runs the service that forceUpdate started, with the intent it sent.
        return Robolectric.buildService(UpdateService.class, shadowOf(game).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private static void assertInstallerOpened(AppActivity game, File apk) {
        Intent installer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        // 102 is the progress code expected once the installer is opened.
        assertEquals(102, JNICall.getProgress());
    }

    @Test
    public void forceUpdateDownloadsReportsProgressAndOpensTheInstaller() throws Exception {
        AppActivity game = launchWithStorage();
        UpdateService service = startDownload(game, "2.0", "game.apk");
        // The service records the download id under lastdownloadID, which leads to the enqueued
        // request.
        long id = service.getSharedPreferences("jzyxPreferences", 0).getLong("lastdownloadID", -1);
        DownloadManager.Request request = ((Downloads) Shadow.extract(game.getSystemService(DownloadManager.class))).getRequest(id);
        assertEquals(URL, shadowOf(request).getUri().toString());

        report(STATUS_RUNNING, 0, 200000, 50000);
        // 50000 of 200000 bytes gives progress 25.
        TestSupport.idleUntil(() -> JNICall.getProgress() == 25);

        File apk = apk(game, "game.apk", "2.0", SIGNATURE);
        // Places the finished file where the download would have written it.
        assertTrue(apk.renameTo(new File(shadowOf(request).getDestination().getPath())));
        report(STATUS_SUCCESSFUL, 0, 1, 1);
        TestSupport.idleUntil(() -> JNICall.getProgress() == 102);
        assertInstallerOpened(game, apk);
        // After opening the installer, the service stops itself.
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadStatesBecomeTheScriptsCodes() {
        AppActivity game = launchWithStorage();
        UpdateService service = startDownload(game, "2.0", "game.apk");
        report(STATUS_PAUSED, PAUSED_QUEUED_FOR_WIFI, -1, 0);
        // Waiting for Wi-Fi is expected as 201, and any other pause as 202.
        TestSupport.idleUntil(() -> JNICall.getProgress() == 201);
        report(STATUS_PAUSED, 0, -1, 0);
        TestSupport.idleUntil(() -> JNICall.getProgress() == 202);
        report(STATUS_PAUSED, PAUSED_WAITING_TO_RETRY, 200000, 100000);
        // A pause with known bytes reports the fraction instead: 100000 of 200000 gives 50.
        TestSupport.idleUntil(() -> JNICall.getProgress() == 50);
        report(STATUS_RUNNING, 0, 99999, 99999);
        // The test expects 0 for a running download whose 99999 bytes equal its total.
        TestSupport.idleUntil(() -> JNICall.getProgress() == 0);
        report(STATUS_FAILED, ERROR_INSUFFICIENT_SPACE, -1, 0);
        // Failure for lack of space is expected as -206. After it the service stops and the
        // recorded id is removed.
        TestSupport.idleUntil(() -> JNICall.getProgress() == -206);
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(service.getSharedPreferences("jzyxPreferences", 0).contains("lastdownloadID"));
    }

    @Test
    public void restartedServiceObservesAndFinishesTheRecordedDownload() throws Exception {
        AppActivity game = launchWithStorage();
        // Restarted by the system with no intent extras and nothing recorded: its observer ends at once.
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        UpdateService service = controller.get();
        TestSupport.idleUntil(() -> !service.hasObserver);
        // The game's forceUpdate reaches the same service, which observes the new download.
        report(STATUS_PENDING, 0, -1, 0);
        JNICall.forceUpdate(URL, "2.0", "game.apk");
        // The same service receives forceUpdate's intent under start id 2.
        controller.withIntent(shadowOf(game).getNextStartedService()).startCommand(0, 2);
        report(STATUS_RUNNING, 0, 200000, 50000);
        TestSupport.idleUntil(() -> JNICall.getProgress() == 25);
        SharedPreferences prefs = service.getSharedPreferences("jzyxPreferences", 0);
        // Copied before success so the record can be written back below.
        Map<String, ?> record = new HashMap<>(prefs.getAll());
        long id = prefs.getLong("lastdownloadID", -1);

        // Finished, but its file is not there: the record is dropped and polling ends.
        report(STATUS_SUCCESSFUL, 0, 1, 1);
        TestSupport.idleUntil(() -> !service.hasObserver);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The recorded entries are all cleared.
        assertTrue(prefs.getAll().isEmpty());

        // A new process finds the same record finished with its file in place.
        SharedPreferences.Editor editor = prefs.edit();
        record.forEach((key, value) -> {
            // Each value goes back with its type: longs as longs, the rest as strings.
            if (value instanceof Long) editor.putLong(key, (Long) value);
            else editor.putString(key, (String) value);
        });
        editor.commit();
        File apk = apk(game, "game.apk", "2.0", SIGNATURE);
        DownloadManager.Request request = ((Downloads) Shadow.extract(game.getSystemService(DownloadManager.class))).getRequest(id);
        assertTrue(apk.renameTo(new File(shadowOf(request).getDestination().getPath())));
        // A fresh service with no intent resumes from the record and finds the file in place.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        TestSupport.idle();
        assertInstallerOpened(game, apk);
    }

    @Test
    public void onlyTheRightVersionAndSignatureIsInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppActivity game = TestSupport.launch();
        // Unmounted storage leaves no SD card path.
        assertNull(AppActivity.getSDCardPath());
        assertTrue(JNICall.forceUpdate(URL, "2.0", "game.apk"));
        // forceUpdate still returns true, but it sets -102 and starts no service.
        assertEquals(-102, JNICall.getProgress());
        assertNull(shadowOf(game).getNextStartedService());

        game = launchWithStorage();
        JNICall.forceUpdate(URL, "2.0", "game.apk");
        File old = apk(game, "game.apk", "1.9", SIGNATURE);
        // The download-progress broadcast at 100 makes the app check the APK. Version 1.9 is not
        // the wanted 2.0, so progress becomes -103 and the file is deleted.
        game.sendBroadcast(new Intent("android.intent.action.jzyx.download").putExtra("progress", 100));
        TestSupport.idle();
        assertEquals(-103, JNICall.getProgress());
        assertFalse(old.exists());

        File alien = apk(game, "alien.apk", "2.0", new Signature("0d0e0f"));
        // An APK of the right version with another signature is rejected and deleted.
        assertFalse(JNICall.checkHasApk("2.0"));
        assertFalse(alien.exists());

        File good = apk(game, "good.apk", "2.0", SIGNATURE);
        assertTrue(JNICall.checkHasApk("2.0"));
        // With the wrongly signed file gone, good.apk is the one found and handed to the
        // installer.
        assertTrue(JNICall.install());
        assertInstallerOpened(game, good);
    }
}
