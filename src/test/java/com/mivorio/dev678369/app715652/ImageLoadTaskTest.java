/*
 * Exercises ImageLoadTask, BitmapCache and MaxTextureSizeLinearLayout together under Robolectric.
 * Each load runs the task with AsyncTask work made synchronous, then idles the main looper to
 * deliver the result. It then reads the drawable back from the shared BitmapCache by path. The
 * layout test shows how texture limits reach the static TextureLimits fields that the task uses
 * for downsampling. The @After resets those fields to zero so no test inherits another's limits.
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTaskTest {
    private static final String PHOTO = "Gallery117390/gallery_715652_678369_117390/photo";

    private Activity activity;

    @Before
    public void setUp() {
        // Running AsyncTask work on the calling thread lets execute() finish its background step
        // before load() idles the looper for the result step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void forgetTextureLimits() {
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    private BitmapDrawable load(ImageView view, String path) {
        new ImageLoadTask(view, path).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The result is read from the cache rather than from the view, because a view whose tag
        // names another path is not given the drawable.
        return BitmapCache.getInstance(activity).get(path, null);
    }

    @Test
    public void aViewWaitingForAnotherPhotoKeepsItsOwn() {
        ImageView view = new ImageView(activity);
        // The tag holds the path the view currently waits for. Loading photo1 still fills the
        // cache, but it leaves this view's image and tag untouched.
        view.setTag(PHOTO + "2.jpg");
        BitmapDrawable cached = load(view, PHOTO + "1.jpg");
        assertEquals(48, cached.getBitmap().getWidth());
        assertNull(view.getDrawable());
        assertEquals(PHOTO + "2.jpg", view.getTag());

        BitmapDrawable own = load(view, PHOTO + "2.jpg");
        // Once the tag matches the loaded path, the view receives the cached drawable itself and
        // its tag is cleared.
        assertSame(own, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void photosLargerThanTheTextureLimitsAreDownsampled() {
        // Only the width cap of 20 binds here, so the decoded width drops to 12, below the cap.
        TextureLimits.maxBitmapWidth = 20;
        TextureLimits.maxBitmapHeight = 4096;
        assertEquals(12, load(new ImageView(activity), PHOTO + "3.jpg").getBitmap().getWidth());
    }

    @Test
    public void theLayoutRecordsTheLimitsOfAHardwareCanvasOnce() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        // A canvas backed by a software bitmap is not hardware accelerated, so no limits are
        // recorded. The layout still turns off its own drawing after this first onDraw.
        layout.onDraw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(0, TextureLimits.maxBitmapWidth);
        assertEquals(true, layout.willNotDraw());

        layout = new MaxTextureSizeLinearLayout(activity, null);
        assertEquals(false, layout.willNotDraw());
        // A canvas that claims hardware acceleration with 2048 by 4096 limits has those limits
        // copied into TextureLimits. Afterwards, willNotDraw keeps the layout from drawing again.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 2048;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 4096;
            }
        });
        assertEquals(2048, TextureLimits.maxBitmapWidth);
        assertEquals(4096, TextureLimits.maxBitmapHeight);
        assertEquals(true, layout.willNotDraw());
    }
}
