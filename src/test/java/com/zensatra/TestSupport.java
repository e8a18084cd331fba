package com.zensatra;

import android.content.Intent;
import android.os.Looper;

import com.zensatra.unitesdk.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one SDK server stand-in per test JVM (JZHttpService reads its URL once), the app
 * launched as the manifest's launcher, and the scripts evaluated for the game.
 */
public final class TestSupport {
    private static SdkServer server;

    private TestSupport() {
    }

    public static synchronized SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
        }
        return server;
    }

    public static AppActivity launch() {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scripts handed to the JS engine so far. */
    public static List<String> scripts() {
        idle();
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /** Messages logged under the tag so far. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Idles the main looper until the condition holds, while background work (HTTP, unzip) runs. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    public static void awaitScript(String script) {
        idleUntil(() -> scripts().contains(script));
    }
}
