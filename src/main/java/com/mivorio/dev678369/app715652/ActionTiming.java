package com.mivorio.dev678369.app715652;

/**
 * When InterstitialHelperBase runs a caller's action, relative to its interstitial ad.
 */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_COMPLETE = 2;
    public static final int ON_COMPLETE_OR_FAIL = 3;

    private ActionTiming() {
    }
}
