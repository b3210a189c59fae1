package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner: no ad network exists here, so the ad container is left
 * empty and gone.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adContainer) {
        load(activity, adContainer, null);
    }

    public static void load(Activity activity, LinearLayout adContainer, AdConfig.Placement placement) {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    /** Nothing to refresh without an ad network. */
    public static void refresh() {
    }
}
