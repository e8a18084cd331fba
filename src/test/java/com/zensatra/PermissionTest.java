/*
 * Checks the permission flow: a check per permission, and a request for several at once. When any
 * permission is denied, a dialog sends the player to the app's settings. On return the check
 * repeats, and once all are granted the game is handed its update script. The scripts are read
 * from the JS bridge log that TestSupport gathers.
 */
package com.zensatra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The script the game receives once every requested permission is granted.
     */
    private static final String DO_UPDATE = "require(\"java_js.js\");java_js.callDoUpdate();";

    @Test
    public void missingPermissionAsksForSettingsAndTheCheckRepeatsOnReturn() {
        AppActivity game = TestSupport.launch();
        ShadowApplication app = shadowOf(game.getApplication());
        app.grantPermissions(PHONE);
        app.denyPermissions(STORAGE);
        assertTrue(JNICall.checkPermissionIsOpen(PHONE));
        assertFalse(JNICall.checkPermissionIsOpen(STORAGE));

        // Permissions are passed joined by semicolons and requested as an array in the same order.
        JNICall.requestPermissions(PHONE + ";" + STORAGE, 300);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertArrayEquals(new String[]{PHONE, STORAGE}, request.requestedPermissions);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A result under another request code is ignored, so no dialog appears.
        game.onRequestPermissionsResult(301, request.requestedPermissions, results);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        game.onRequestPermissionsResult(300, request.requestedPermissions, results);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message names only the denied permission, storage here, and not the granted
        // phone-state one.
        assertTrue(message.contains("游戏需要存储权限"));
        assertFalse(message.contains("游戏需要读取设备识别码权限"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        // The settings screen is started for result with code 1000, so its return triggers the
        // recheck.
        assertEquals(1000, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        assertFalse(TestSupport.scripts().contains(DO_UPDATE));

        app.grantPermissions(STORAGE);
        // Returning from settings with any result, canceled here, repeats the check. With both
        // permissions now granted, the update script is sent.
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.scripts().contains(DO_UPDATE));
    }
}
