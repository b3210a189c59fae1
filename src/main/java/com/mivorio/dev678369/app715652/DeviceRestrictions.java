package com.mivorio.dev678369.app715652;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceRestrictions {
    private DeviceRestrictions() {
    }

    /** True when the device does not let this user set a wallpaper (API 24 and later). */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
