package com.miritix.camera.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.miritix.camera.android.main.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.time.Duration;
import java.util.List;

/**
 * What the tests share: the app's start from the manifest's launcher, the stub server, and a wait
 * that lets background work post its results to the main thread.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the manifest's launcher activity, as the app starts. */
    public static HomeActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends HomeActivity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(HomeActivity.class);
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /** Runs the main looper while background threads finish their work, for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Starts stubs/server on its default port unless it already runs; returns the process or null. */
    public static Process startStubServer() throws Exception {
        if (serverUp()) {
            return null;
        }
        Process server = new ProcessBuilder("java", "stubs/server/StubServer.java").inheritIO().start();
        for (int i = 0; i < 300 && !serverUp(); i++) {
            Thread.sleep(100);
        }
        return server;
    }

    private static boolean serverUp() {
        try (Socket ignored = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (Exception notRunning) {
            return false;
        }
    }
}
