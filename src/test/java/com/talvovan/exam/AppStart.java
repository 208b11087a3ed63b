package com.talvovan.exam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.testing.Host;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README: the start command): Robolectric creates App from the
 * manifest, the launcher SplashActivity starts, the main looper runs for some seconds, then this
 * prints the Activity showing and the visible texts of each window and saves a PNG of them.
 * It clicks nothing. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.launch(SplashActivity.class);
        host.run(Long.getLong("start.seconds", 8) * 1000);
        Activity top = host.top();
        System.out.println("== showing: " + (top == null ? "nothing" : top.getClass().getName()));
        int i = 0;
        for (View root : Host.windows()) {
            System.out.println("== window " + i + ": " + root.getClass().getSimpleName() + " " + Host.texts(root));
            savePng(root, new File("target/start-window-" + i++ + ".png"));
        }
    }

    private static void savePng(View root, File file) {
        try {
            if (root.getWidth() == 0 || root.getHeight() == 0) return;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        } catch (Throwable e) {
            System.out.println("   no PNG: " + e);
        }
    }
}
