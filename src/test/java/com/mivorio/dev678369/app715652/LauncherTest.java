/*
 * Starts the app the way a launcher would: it resolves the package's launch intent, checks that
 * the intent targets MainActivity, and builds that activity from it. It then reads the ListView
 * that is the content root's first child and expects one row per gallery title, in the order
 * listed. Finally it taps the fourth row and checks that Gallery117392 is the activity started.
 */
package com.mivorio.dev678369.app715652;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherListsTheGalleriesAndOpensTheTappedOne() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling runs any work posted to the main looper during setup before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView galleries = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        int[] titles = {R.string.Gallery117389_activity_title, R.string.Gallery117390_activity_title,
                R.string.Gallery117391_activity_title, R.string.Gallery117392_activity_title,
                R.string.Gallery117394_activity_title};
        // The child count matches the titles only while every row is on screen, since a ListView
        // holds views just for its visible rows.
        assertEquals(titles.length, galleries.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(launcher.getString(titles[i]), ((TextView) galleries.getChildAt(i)).getText().toString());
        }

        // Position 3 is the fourth title, Gallery117392, and the row id 3 is passed with it.
        galleries.performItemClick(galleries.getChildAt(3), 3, 3);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery117392.class.getName(), opened.getComponent().getClassName());
        // Up from any gallery returns here.
        assertEquals(MainActivity.class.getName(),
                launcher.getResources().getStringArray(R.array.activity_000_classes)[0]);
    }
}
