package com.mivorio.dev678369.app715652;

import android.app.Application;

/**
 * The application object; gives code without a context of its own the app's context.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
