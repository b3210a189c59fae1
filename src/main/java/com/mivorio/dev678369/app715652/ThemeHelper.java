package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * The theme resource id the activity was declared with (its own or the application's), or 0.
     */
    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
