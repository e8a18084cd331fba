/*
 * Checks where the device-facing calls take their values. Device ids come from the Android ID, and
 * the ad id comes from a marker entry in the APK or else the manifest. Network and storage paths
 * come from shadowed system services, and notch detection comes from each vendor's check in turn.
 * Robolectric shadows and the two vendor classes supply each condition. The static vendor flags
 * are reset so later tests start with no notch.
 */
package com.zensatra;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.huawei.android.util.HwNotchSizeUtil;
import com.util.FtFeature;
import com.zensatra.dyqlb.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void idsComeFromThisDeviceAndTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String androidId = "9774d56d682e549c";
        // Stored before the next line replays the Application's start on this context, and the
        // four id calls below all expect this same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        new AppApplication().attachBaseContext(app.getBaseContext()); // the start on this device
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // The Wi-Fi connection info carries the address that getLocalIpAddress is expected to
        // return.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Mounted storage lets getSDCardPath return the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.launch();

        assertEquals(androidId, JNICall.getDeviceUID());
        assertEquals(androidId, JNICall.getUniqueId());
        assertEquals(androidId, JNICall.getMiitDeviceIds());
        assertEquals(androidId, AppActivity.getTDDeviceID());
        // With no marker entry in the APK, the ad id comes from the manifest. The next test shows
        // that removing AD_ID gives a0.
        assertEquals("a1", JNICall.getADID());
        assertEquals("google", JNICall.getMetaData("ASC_ChannelID", "none"));
        // A missing meta-data key yields the given default.
        assertEquals("none", JNICall.getMetaData("NO_SUCH_KEY", "none"));
        assertEquals("192.168.1.23", AppActivity.getLocalIpAddress());
        // localhost is expected to resolve to the loopback address.
        assertEquals("127.0.0.1", AppActivity.getHttpDnsIp("localhost"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getSDCardPath());
    }

    @Test
    public void adIdComesFromTheApkMarkerThenTheManifestThenA0() throws Exception {
        AppActivity game = TestSupport.launch();
        ApplicationInfo info = game.getApplicationInfo();
        String apk = info.sourceDir;
        File marked = new File(game.getCacheDir(), "marked.apk");
        // The entries are empty because only the name META-INF/jzad_a7 matters. Its suffix after
        // jzad_ becomes the ad id, giving a7.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(marked))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/jzad_a7"));
        }
        // The path points at the marked file only inside the try, and the finally restores the
        // real one.
        info.sourceDir = marked.getPath();
        try {
            assertEquals("a7", JNICall.getADID());
        } finally {
            info.sourceDir = apk;
        }
        ApplicationInfo installed = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        // The metadata is copied into a fresh Bundle before AD_ID is removed from the installed
        // package's info.
        installed.metaData = new Bundle(installed.metaData);
        installed.metaData.remove("AD_ID");
        // With no marker and no AD_ID, the fallback a0 is left.
        assertEquals("a0", JNICall.getADID());
    }

    @Test
    public void notchIsFoundByEachVendorCheck() {
        AppActivity game = TestSupport.launch();
        // No vendor check passes on a plain device.
        assertFalse(MachineUtil.hasNotchScreen(game));
        try {
            HwNotchSizeUtil.notch = true;
            assertTrue(MachineUtil.hasNotchScreen(game));
            HwNotchSizeUtil.notch = false;
            // Only the rounded-corner bit is set, which does not count as a notch; the notch bit
            // alone does.
            FtFeature.features = MachineUtil.ROUNDED_IN_SCREEN_VOIO;
            assertFalse(MachineUtil.hasNotchScreen(game));
            FtFeature.features = MachineUtil.NOTCH_IN_SCREEN_VOIO;
            assertTrue(MachineUtil.hasNotchScreen(game));
        } finally {
            // The vendor flags are static and outlive this test, so they are cleared even when an
            // assertion fails.
            HwNotchSizeUtil.notch = false;
            FtFeature.features = 0;
        }
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(MachineUtil.hasNotchScreen(game));
        // The Oppo feature is cleared so the MIUI property alone has to produce the last true.
        shadowOf(game.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(MachineUtil.hasNotchScreen(game));
    }
}
