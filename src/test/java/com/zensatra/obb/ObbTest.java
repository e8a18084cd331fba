/*
 * Checks the expansion-file step that the game calls through JNICall.dealObbTask. Before any main
 * OBB exists the call returns true. Once a zip sits at the expected OBB path, the call returns
 * false and unpacking reports start, progress and finish scripts, writing each entry under the
 * activity's files folder. A later call returns true and adds no unzip scripts, so the archive is
 * unpacked once.
 */
package com.zensatra.obb;

import android.os.Environment;

import com.zensatra.AppActivity;
import com.zensatra.JNICall;
import com.zensatra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ObbTest {

    @Test
    public void mainObbIsUnzippedIntoTheFilesFolderOnce() throws Exception {
        AppActivity game = TestSupport.launch();
        assertTrue(JNICall.dealObbTask());

        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.zensatra.dyqlbhw/main.55.com.zensatra.dyqlbhw.obb");
        // mkdirs must succeed, which proves the OBB folder did not exist when the first call
        // returned true.
        assertTrue(obb.getParentFile().mkdirs());
        // Two entries: a one-byte localfile.db, and res/logo.txt, whose text is read back below to
        // show that entries land at their zip paths under getFilesDir().
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("localfile.db"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("res/logo.txt"));
            zip.write("logo".getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(JNICall.dealObbTask());
        TestSupport.awaitScript("java_js.obbUnzipFinish(true);");
        // Only unzip scripts are kept, so scripts emitted by the launch cannot shift the indexes:
        // start at 0, at least one progress at 1, finish last.
        List<String> obbScripts = new ArrayList<>();
        for (String script : TestSupport.scripts()) {
            if (script.startsWith("java_js.obbUnzip")) {
                obbScripts.add(script);
            }
        }
        assertEquals("java_js.obbUnzipStart();", obbScripts.get(0));
        assertTrue(obbScripts.get(1).matches("java_js\\.obbUnzipProgress\\(\\d+\\);"));
        assertEquals("java_js.obbUnzipFinish(true);", obbScripts.get(obbScripts.size() - 1));
        assertEquals("logo", new String(Files.readAllBytes(new File(game.getFilesDir(), "res/logo.txt").toPath()),
                StandardCharsets.UTF_8));

        // After the finish the call returns true, and the unchanged script count shows that no
        // second unzip began.
        assertTrue(JNICall.dealObbTask());
        assertEquals(obbScripts.size(), TestSupport.scripts().stream().filter(s -> s.startsWith("java_js.obbUnzip")).count());
    }
}
