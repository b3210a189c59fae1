package com.mivorio.dev678369.app715652;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial helper: no ad network exists here, so no ad is ever
 * ready and showInterstitial runs every action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getAdState() {
        return ActionTiming.ON_COMPLETE_OR_FAIL;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }
}
