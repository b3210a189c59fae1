/*
 * Checks, under Robolectric with native graphics, that Glide decodes one of the app's bundled
 * gallery photos into an ARGB_8888 bitmap. The request starts on the test thread and a worker
 * thread blocks on the FutureTarget. The test thread keeps idling the main looper until the worker
 * finishes, so the delivery and the wait never block each other.
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {
    @Test
    public void glideDecodesTheAppsPhotosAsArgb8888() throws Exception {
        FutureTarget<Bitmap> photo = Glide.with(RuntimeEnvironment.getApplication())
                .load("file:///android_asset/Gallery117394/gallery_715652_678369_117394/photo1.jpg")
                .asBitmap().into(48, 48);
        // Glide hands the result over on the main thread, and get() waits off it.
        Future<Bitmap> result = Executors.newSingleThreadExecutor().submit(() -> photo.get());
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives Glide's decode threads time to run between idles instead of
            // spinning on isDone.
            Thread.sleep(10);
        }
        assertEquals(Bitmap.Config.ARGB_8888, result.get().getConfig());
    }
}
