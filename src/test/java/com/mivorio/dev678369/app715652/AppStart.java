/*
 * Runs the app rather than testing it: it brings the manifest's launcher activity to the resumed
 * state, draws its decor view into a bitmap, writes that bitmap as a PNG, and prints the title and
 * each list row. Nothing is asserted, so the run passes whenever these steps do not throw.
 */
package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric): opens the launcher activity that the manifest names,
 * prints the gallery titles it shows and saves a screenshot to target/launcher.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name is read from the manifest, so this keeps working if another activity
        // becomes the launcher, as long as it is an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work posted to the main looper during start-up before the screen is drawn.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // setup() has laid out the decor, so its width and height are non-zero here; ARGB_8888
        // keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getTitle());
        // Assumes the content view's first child is the ListView that MainActivity sets; a
        // launcher with another layout would fail this cast.
        ListView galleries = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < galleries.getChildCount(); i++) {
            // Only the rows the ListView has created are printed, so titles below the visible
            // height are left out; each row is cast to TextView because simple_list_item_1 is a
            // single TextView.
            System.out.println(((TextView) galleries.getChildAt(i)).getText());
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
