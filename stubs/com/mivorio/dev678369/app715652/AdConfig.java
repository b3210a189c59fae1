package com.mivorio.dev678369.app715652;

/**
 * Stand-in for the ad network's settings: only the banner placements that the screens name.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }

    private AdConfig() {
    }
}
