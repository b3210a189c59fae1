/*
 * Opens an activity only through the shared interstitial helper: launch wraps startActivity in a
 * Runnable and hands it to showInterstitial, so the helper decides when the screen opens.
 */
package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens in step with the app's interstitial ad.
 */
public final class ActivityLauncher {
    /**
     * Static and not final, so code in this package can put another helper in place; every launch
     * uses whatever helper is stored here at the time of the call.
     */
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        interstitialHelper.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
