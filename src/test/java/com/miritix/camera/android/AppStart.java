/*
 * Runs the app end to end under Robolectric, with native graphics, and writes a PNG of its first
 * screen. It starts the stub server when none answers, launches the manifest's launcher activity
 * and waits for background loading. Then it measures, lays out and draws the window's decor view
 * into a bitmap.
 */
package com.miritix.camera.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.miritix.camera.android.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not one of the tests): starts the stub server, launches the
 * manifest's launcher activity and writes target/start-screenshot.png of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Null when a server already runs, and then the finally block leaves that server running.
        Process server = TestApp.startStubServer();
        try {
            HomeActivity home = TestApp.launch();
            TestApp.settle(3000);
            View root = home.getWindow().getDecorView();
            // The xxhdpi qualifier gives 3 px per dp, so the 360 × 640 dp screen is 1080 × 1920
            // px.
            int width = 1080, height = 1920;
            // Exact measure and layout give the view tree the bitmap's size before it is drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (OutputStream out = new FileOutputStream("target/start-screenshot.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/start-screenshot.png");
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }
}
