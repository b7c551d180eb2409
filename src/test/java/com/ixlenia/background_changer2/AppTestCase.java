/*
 * The base for the app's Robolectric tests. It runs them with the Robolectric runner and destroys
 * the image loader after each test. It also offers two helpers: one polls for asynchronous results
 * while draining the main looper, and one writes solid-colour test pictures.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the runner, waiting on the main looper, test pictures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void destroyImageLoader() {
        // The loader is a singleton that outlives each test's Application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. Each pass idles the main looper, so callbacks posted
        // from background threads, such as a finished image load, get to run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    static File writePicture(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at full quality is lossless, so readers get the exact colour back.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
